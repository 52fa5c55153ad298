/*
 * Hosts the travel tab as a container that swaps child fragments inside R.id.travel_content as
 * TravelPresenter directs. The presenter picks the next screen and calls the show methods here.
 * Each show method reuses a child found by its tag or creates one, replaces the container content
 * and pushes a back stack entry named after the tag. Child screens report user actions through the
 * TravelView and MapHostCallbacks overrides, which forward them to the presenter. canScrollUp
 * turns the host's back request into child back stack pops, kept in step with the presenter's
 * depth counter. Dagger fills the fields in onAttach, before onCreate starts the presenter.
 */
package app.travel.ui

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.crashlytics.CrashlyticsInterface
import app.imageformat.AppUtils
import app.imageformat.AppUtils2
import app.radar.list.RadarListFragment
import app.travel.date.TravelFormFragment
import app.travel.map.TravelMapFragment
import com.evberio.android.app.R
import com.evberio.android.app.home.ui.HomeTabContent
import com.evberio.android.app.home.ui.HomeTabContent.HomeTabRecyclerProvider
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.travel.explore.ui.ExploreFragment
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import com.evberio.android.app.travel.ui.TravelUserListBehaviour
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import injection.FragmentInjector
import javax.inject.Inject

class TravelFragment : Fragment(R.layout.fragment_travel), HomeTabContent, TravelView, MapHostCallbacks, HasAndroidInjector {
    @Inject
    lateinit var presenter: TravelPresenter

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var tracker: CrashlyticsInterface

    /**
     * Taken from the host activity in onAttach when it implements HomeTabRecyclerProvider and
     * cleared in onDetach, so it is null while detached.
     */
    private var callback: HomeTabRecyclerProvider? = null
    /**
     * Starts true, turns false only in onShown and true again in onHidden; while it is true
     * canScrollUp always returns false.
     */
    private var isHiddenState = true
    private var isToolbarVisible = true

    /**
     * Tells canScrollUp to leave a back request to the host. A visible map screen counts, and so
     * does a visible radar list unless it was added by showTravelRadar under TRAVEL_RADAR_TAG; any
     * other fragment, or null, gives false.
     */
    private fun isTravelFragmentVisible(fragment: Fragment?): Boolean = when (fragment) {
        is TravelMapFragment -> fragment.isVisible
        is RadarListFragment -> fragment.isVisible && fragment.tag != TRAVEL_RADAR_TAG
        else -> false
    }

    private fun setToolbarVisible(visible: Boolean) {
        // Calls made while the fragment is not visible leave the stored flag unchanged.
        if (!isVisible) return

        isToolbarVisible = visible
    }

    override fun scrollToTop2() {
        AppUtils2.shareViaFirebase(requireActivity(), "travel")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter was injected in onAttach, which runs before onCreate; start registers the
        // back stack listener through observeChildFragments.
        presenter.start()
    }

    override fun onTravelUserSelected(
        viewType: Int,
        location: TravelLocation,
        didTapLocation: Boolean,
    ) {
        presenter.onTravelUserSelected(viewType, location, didTapLocation)
    }

    /**
     * Handles back inside the tab; true means a child was popped here. Example: the fragment is
     * shown and visible, the stack holds 2 entries (more than STACK_LIMIT 1), the current tag is
     * "travel_ExploreFragment" and the presenter depth is 2, so one entry is popped and the depth
     * falls to 1. Otherwise, a hidden fragment or a visible map or non-radar list returns false,
     * and any other case pops and rebuilds the initial screen.
     */
    override fun canScrollUp(): Boolean {
        val currentFragment = childFragmentManager.findFragmentById(R.id.travel_content)
        val hasTravelChildren =
            currentFragment?.tag?.startsWith(TRAVEL_FRAGMENT_TAG_PREFIX) ?: false
        return when {
            !isHiddenState && isVisible && childFragmentManager.backStackEntryCount > STACK_LIMIT &&
                hasTravelChildren && presenter.canGoBack() -> {
                // popBackStack only queues the pop; the presenter's counter is lowered in the same
                // step so that later canGoBack calls match the stack.
                childFragmentManager.popBackStack()
                presenter.popNavigation()
                true
            }

            isHiddenState || isTravelFragmentVisible(currentFragment) -> false
            else -> {
                childFragmentManager.popBackStack()
                presenter.popNavigation()
                // popNavigation takes one from the depth and showInitialScreen adds one, so the
                // depth ends where it started while the container gets a fresh first screen.
                presenter.showInitialScreen()
                true
            }
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun showTravelRadar(
        travelDistance: Int,
        location: TravelLocation,
        didTapLocation: Boolean,
    ) {
        // Reuses the radar fragment already registered under TRAVEL_RADAR_TAG, so repeated calls
        // update one instance and do not create another.
        val travelRadarFragment =
            (childFragmentManager.findFragmentByTag(TRAVEL_RADAR_TAG) ?: RadarListFragment()) as RadarListFragment
        // If the fragment already has arguments, both values go into that bundle and it is set
        // back. Only null arguments reach the elvis branch: a new RadarListFragment has none,
        // apply yields null, and a fresh Bundle with the same two entries is used.
        travelRadarFragment.arguments = travelRadarFragment.arguments.apply {
            this?.putBoolean(EXTRA_NEW_BEHAVIOUR, true)
            this?.putParcelable(
                EXTRA_USER_LIST_BEHAVIOUR,
                TravelUserListBehaviour(travelDistance, location, didTapLocation)
            )
        } ?: Bundle().apply {
            putBoolean(EXTRA_NEW_BEHAVIOUR, true)
            putParcelable(
                EXTRA_USER_LIST_BEHAVIOUR,
                TravelUserListBehaviour(travelDistance, location, didTapLocation)
            )
        }

        childFragmentManager.beginTransaction()
            .replace(R.id.travel_content, travelRadarFragment, TRAVEL_RADAR_TAG)
            .addToBackStack(TRAVEL_RADAR_TAG).commit()
        setToolbarVisible(true)
    }

    fun setCallback(callback: HomeTabRecyclerProvider?) {
        this.callback = callback
    }

    override fun observeChildFragments() {
        // Runs after every child back stack change, including pops from canScrollUp, and sets the
        // toolbar flag from the type of the child now in the container; other types leave the flag
        // as it was.
        childFragmentManager.addOnBackStackChangedListener {
            val currentFragment = childFragmentManager.findFragmentById(R.id.travel_content)
            when (currentFragment) {
                is ExploreFragment -> setToolbarVisible(false)
                is TravelMapFragment -> setToolbarVisible(true)
                is TravelFormFragment -> setToolbarVisible(false)
                is RadarListFragment -> setToolbarVisible(true)
            }
        }
    }

    override fun reloadContent() {
    }

    override fun releaseResources() {
    }

    override fun onLocationSaved() {
        presenter.refresh()
    }

    override fun dismissTravelOverlay() {
        AppUtils.setAdjustResize(activity)
        // Only the top child is popped; each presenter method that calls this lowers its depth
        // right afterwards.
        childFragmentManager.popBackStack()
    }

    override fun showTravelFragment() {
        // reuse existing fragment if any
        val fragment = (childFragmentManager
            .findFragmentByTag(TRAVEL_FRAGMENT_TAG_PREFIX + RadarListFragment::class.java.simpleName)
            ?: RadarListFragment()) as RadarListFragment

        // The tag and back stack name "travel_RadarListFragment" differ from TRAVEL_RADAR_TAG, so
        // this list is a separate instance from the radar one, and canScrollUp treats it as a
        // visible travel screen.
        childFragmentManager.beginTransaction()
            .replace(R.id.travel_content, fragment, TRAVEL_FRAGMENT_TAG_PREFIX + RadarListFragment::class.java.simpleName)
            .addToBackStack(
                TRAVEL_FRAGMENT_TAG_PREFIX + RadarListFragment::class.java.simpleName
            )
            .commit()
        setToolbarVisible(true)
    }

    override fun onLocationSelected(travelLocation: TravelLocation) {
        presenter.onLocationSelected(travelLocation)
    }

    override fun showTravelExplore() {
        // Skips the transaction when the fragment is not attached or is being removed.
        // commitAllowingStateLoss lets the replace run even after state was saved, but the change
        // can be lost if the activity is recreated.
        if (isAdded && !isRemoving && !isDetached) {
            val tag = TRAVEL_FRAGMENT_TAG_PREFIX + ExploreFragment::class.java.simpleName
            val fragment = (childFragmentManager.findFragmentByTag(tag) ?: ExploreFragment()) as ExploreFragment

            childFragmentManager
                .beginTransaction()
                .replace(R.id.travel_content, fragment, tag)
                .addToBackStack(TRAVEL_FRAGMENT_TAG_PREFIX + ExploreFragment::class.java.simpleName)
                .commitAllowingStateLoss()
            setToolbarVisible(false)
        }
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so presenter and injector are set before any
        // later lifecycle callback, onCreate included, uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
        if (context is HomeTabRecyclerProvider) {
            setCallback(context)
        }
    }

    override fun onDetach() {
        super.onDetach()
        setCallback(null)
    }

    override fun onHidden() {
        super.onHidden()
        isHiddenState = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(FRAGMENT_IS_HIDDEN_KEY, isHiddenState)
        super.onSaveInstanceState(outState)
    }

    override fun onShown() {
        // Clearing the hidden flag lets canScrollUp act again.
        isHiddenState = false
        scrollToTop2()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle means first creation, so the presenter chooses the first screen. After
        // recreation the child fragment manager restores its own children and back stack, and no
        // initial screen is pushed.
        if (savedInstanceState == null) {
            presenter.showInitialScreen()
        }
    }

    override fun showTravelList() {
        val tag = TRAVEL_FRAGMENT_TAG_PREFIX + TravelFormFragment::class.java.simpleName
        val fragment = (childFragmentManager
            .findFragmentByTag(tag) ?: TravelFormFragment()) as TravelFormFragment

        childFragmentManager
            .beginTransaction()
            .replace(R.id.travel_content, fragment, tag)
            .addToBackStack(TRAVEL_FRAGMENT_TAG_PREFIX + TravelFormFragment::class.java.simpleName)
            .commit()
        setToolbarVisible(false)
    }

    override fun showUserProfile(profileLocation: UserLocation) {
        if (isAdded && !isRemoving && !isDetached) {
            val tag = TRAVEL_FRAGMENT_TAG_PREFIX + TravelMapFragment::class.java.simpleName
            val fragment = (childFragmentManager.findFragmentByTag(tag) ?: TravelMapFragment()) as TravelMapFragment

            // The reused map fragment gets fresh profile arguments on every call, replacing any
            // set earlier, including those from showProfileAtLocation.
            fragment.arguments = TravelMapFragment.profileArguments(profileLocation)

            childFragmentManager
                .beginTransaction()
                .replace(R.id.travel_content, fragment, TRAVEL_FRAGMENT_TAG_PREFIX + TravelMapFragment::class.java.simpleName)
                .addToBackStack(TRAVEL_FRAGMENT_TAG_PREFIX + TravelMapFragment::class.java.simpleName)
                .commitAllowingStateLoss()
            setToolbarVisible(true)
        }
    }

    override fun onTravelFormClosed() {
        presenter.onDismissTravel()
    }

    override fun onSearchFocusGained() {
        presenter.onCloseTravel()
    }

    override fun onSearchStarted() {
        presenter.onShowExplore()
    }

    override fun onClosed() {
        presenter.onDismissTravelList()
    }

    override fun onTravelSearch() {
        presenter.onShowOverview()
    }

    override fun showProfileAtLocation(travelLocation: TravelLocation) {
        val tag = TRAVEL_FRAGMENT_TAG_PREFIX + TravelMapFragment::class.java.simpleName
        val fragment = (childFragmentManager.findFragmentByTag(tag) ?: TravelMapFragment()) as TravelMapFragment

        fragment.arguments = TravelMapFragment.suggestedArguments(travelLocation)

        // Only this transition sets custom animations; the same enter and exit pair plays again
        // when this entry is popped.
        childFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.fragment_open_enter,
                R.anim.fragment_open_exit,
                R.anim.fragment_open_enter,
                R.anim.fragment_open_exit
            )
            .replace(R.id.travel_content, fragment, tag)
            .addToBackStack(TRAVEL_FRAGMENT_TAG_PREFIX + TravelMapFragment::class.java.simpleName)
            .commit()
        setToolbarVisible(true)
    }

    companion object {
        private const val FRAGMENT_IS_HIDDEN_KEY = "fragment_is_hidden"

        /**
         * Prefix shared by every child tag and back stack name; canScrollUp uses it to tell travel
         * children apart.
         */
        private const val TRAVEL_FRAGMENT_TAG_PREFIX = "travel_"

        private const val TRAVEL_RADAR_TAG = "travel_radar"

        private const val EXTRA_NEW_BEHAVIOUR = "extra_new_behaviour"

        private const val EXTRA_USER_LIST_BEHAVIOUR = "extra_user_list_behaviour"

        /**
         * canScrollUp pops inside the tab only while the child back stack holds more than this
         * many entries.
         */
        private const val STACK_LIMIT = 1
    }
}
