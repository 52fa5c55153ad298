/*
 * Shows one of two reusable fragments, a ViewProfileFragment or a ChatFragment, in a single
 * container, and is registered under the name profileFragments. navigate turns the destination's
 * class name into a fragment in one of three ways: it reuses the cached field, finds a fragment by
 * tag in the FragmentManager, or creates one through the fragment factory. It then runs a replace
 * transaction tagged with the raw class name. The two fragment fields keep their instances across
 * calls, so later navigation to the same destination reuses them. ProfileFragmentDestination holds
 * the class name, which must be set, from XML or with setClassName, before navigate runs.
 */
package app.profile.navigation

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import com.evberio.android.app.R
import com.evberio.android.app.messages.ui.chat.ui.ChatFragment
import com.evberio.android.app.profile.ui.ViewProfileFragment
import java.util.ArrayDeque

/**
 * Navigation graph XML elements with this tag name are built by this navigator through
 * createDestination.
 */
@Navigator.Name("profileFragments")
class ProfileFragmentNavigator(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) : Navigator<ProfileFragmentNavigator.ProfileFragmentDestination>() {

    private val backStack = ArrayDeque<Int>()
    /**
     * Cached instances, filled on the first navigation to each destination and returned unchanged
     * on every later one.
     */
    private var profileFragment: ViewProfileFragment? = null
    private var chatFragment: ChatFragment? = null

    /**
     * Creation goes through the FragmentManager's fragment factory, so a custom factory set on the
     * manager is honoured; arguments are applied later in navigate.
     */
    private fun instantiateFragment(
        context: Context,
        fragmentManager: FragmentManager,
        className: String,
        args: Bundle?
    ): Fragment {
        val cls = fragmentManager.fragmentFactory
            .instantiate(context.classLoader, className)
        return cls
    }

    override fun createDestination() = ProfileFragmentDestination(this)

    override fun navigate(
        destination: ProfileFragmentDestination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // Once the FragmentManager has saved its state nothing is changed, and returning null
        // tells the caller that no destination was added.
        if (fragmentManager.isStateSaved) {
            return null
        }

        var className = destination.getClassName()
        // A leading dot marks a name relative to the app package: with package p, ".Foo" becomes
        // "p.Foo". The raw name, not this expanded one, is still used as the tag.
        if (className[0] == '.') {
            className = context.packageName + className
        }
        val destId = destination.id

        // The value -1 means that no animation was chosen. When navOptions is passed, all four
        // stay -1 and no custom animations are set.
        var enterAnim = -1
        var exitAnim = -1
        var popEnterAnim = -1
        var popExitAnim = -1

        // Only these two destination ids are accepted; any other id throws before a transaction is
        // started.
        val fragment: Fragment = when(destId) {
            R.id.fragment_edit_profile -> {
                if (profileFragment == null) {
                    // The lookup uses the same tag that replace gives the fragment below, so an
                    // instance already held by the FragmentManager is found before a new one is
                    // built.
                    var frag = fragmentManager.findFragmentByTag(destination.getClassName())
                    if (frag == null)
                        frag = instantiateFragment(
                            context,
                            fragmentManager,
                            className,
                            null
                        )
                    // The cast throws if the class named in the graph is not a
                    // ViewProfileFragment.
                    profileFragment = frag as ViewProfileFragment
                }
                if (navOptions == null) {
                    exitAnim = R.anim.nav_default_pop_enter_anim
                    enterAnim = R.anim.nav_default_exit_anim
                    popExitAnim = R.anim.nav_default_pop_enter_anim
                    popEnterAnim = R.anim.nav_default_pop_exit_anim
                }
                profileFragment!!
            }
            R.id.fragment_profile_details -> {
                if (chatFragment == null) {
                    var frag = fragmentManager.findFragmentByTag(destination.getClassName())
                    if (frag == null)
                        frag = instantiateFragment(
                            context,
                            fragmentManager,
                            className,
                            null
                        )
                    chatFragment = frag as ChatFragment
                }
                if (navOptions == null) {
                    exitAnim = R.anim.nav_default_pop_exit_anim
                    enterAnim = R.anim.nav_default_enter_anim
                    popExitAnim = R.anim.nav_default_pop_exit_anim
                    popEnterAnim = R.anim.nav_default_enter_anim
                }
                chatFragment!!
            }
            else -> {
                throw IllegalArgumentException(
                    "This destination is not supported in ProfileActivity: "
                            + destination.getClassName()
                )
            }
        }

        fragment.setArguments(args)

        val ft = fragmentManager.beginTransaction()

        // Custom animations are set only when at least one was chosen, and each unchosen one is
        // passed as 0, meaning none.
        if (enterAnim != -1 || exitAnim != -1 || popEnterAnim != -1 || popExitAnim != -1) {
            ft.setCustomAnimations(
                if (enterAnim != -1) enterAnim else 0,
                if (exitAnim != -1) exitAnim else 0,
                if (popEnterAnim != -1) popEnterAnim else 0,
                if (popExitAnim != -1) popExitAnim else 0
            )
        }

        // Check for the FragmentNavigator.Extras to see if there are any shared elements
        if (navigatorExtras is FragmentNavigator.Extras) {
            for ((key, value) in navigatorExtras.sharedElements) {
                ft.addSharedElement(key, value)
            }
        }

        // Pops the back stack entry named with this class name, together with every entry above
        // it, before the replace is queued.
        fragmentManager.popBackStack(destination.getClassName(), FragmentManager.POP_BACK_STACK_INCLUSIVE)

        // Replace removes whatever fragment the container holds and adds this one under the
        // class-name tag.
        ft.replace(containerId, fragment, destination.getClassName())
        ft.setPrimaryNavigationFragment(fragment)

        // Lets the FragmentManager reorder and merge the operations of this transaction with
        // others that are pending.
        ft.setReorderingAllowed(true)
        // Commits without throwing even if state is saved later; the commit runs asynchronously,
        // after navigate has returned.
        ft.commitAllowingStateLoss()
        return destination
    }

    override fun popBackStack(): Boolean {
        return true
    }

    class ProfileFragmentDestination: NavDestination {
        /**
         * The Fragment associated with this destination.
         */
        private var fragmentClassName: String? = null

        constructor(
            fragmentNavigator: Navigator<out NavDestination>
        ) : super(fragmentNavigator)

        override fun onInflate(context: Context, attrs: AttributeSet) {
            super.onInflate(context, attrs)
            // Reads the android:name attribute from the graph element; the typed array is recycled
            // even when the attribute is missing.
            val a = context.resources.obtainAttributes(attrs, intArrayOf(android.R.attr.name))
            val className = a.getString(0)
            if (className != null) {
                setClassName(className)
            }
            a.recycle()
        }

        fun setClassName(className: String): ProfileFragmentDestination {
            fragmentClassName = className
            return this
        }

        /**
         * Gets the Fragment's class name associated with this destination
         *
         * @throws IllegalStateException when no Fragment class was set.
         */
        fun getClassName(): String {
            if (fragmentClassName == null) {
                throw IllegalStateException("Fragment class was not set")
            }
            return fragmentClassName!!
        }

        /**
         * Appends the class name, or the text null when none is set, to the base description.
         */
        override fun toString(): String {
            val sb = StringBuilder()
            sb.append(super.toString())
            sb.append(" class=")
            if (fragmentClassName == null) {
                sb.append("null")
            } else {
                sb.append(fragmentClassName)
            }
            return sb.toString()
        }
    }
}
