/*
 * Shows one layout with two tappable areas and sends the user either to sign-up or to login.
 * Dagger fills the injected fields in onAttach. The binding exists only from onCreateView to
 * onDestroyView, and onViewCreated attaches the click listeners, so they are set only once the
 * binding is ready. A deep link given to newInstance is kept in the arguments and is forwarded
 * only to the login screen.
 */
package loginsignup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.evberio.android.app.R
import app.databinding.SimpleRelativeBinding

import com.evberio.android.app.authentication.login.ui.LoginActivity
import com.evberio.android.app.authentication.signup.ui.ActivitySignup
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.remote_config.RemoteConfig

import app.signup.tracking.SignUpTracker

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

/**
 * The layout id is passed to the constructor, but onCreateView inflates through the binding, so
 * the view the fragment uses is the binding's root.
 */
class LoginOrSignupFragment : Fragment(R.layout.simple_relative), HasAndroidInjector {

    @Inject lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var analytics: AnalyticsSender

    @Inject
    lateinit var signupTracker: SignUpTracker

    @Inject
    lateinit var remoteConfig: RemoteConfig

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    private var _binding: SimpleRelativeBinding? = null

    private fun bindClickListeners() {
        // The sign-up event is recorded before the activity starts; a login tap records no event.
        binding.titleText.setOnClickListener { signupTracker.trackSignUpJoinNow(); openSignup() }
        binding.contentLayout.setOnClickListener { openLogin() }
    }

    private fun openLogin() {
        val intent = Intent(context, LoginActivity::class.java)
        // With no arguments or no "link" key, the extra is still added, holding the fallback
        // value.
        intent.putExtra("link", this.arguments?.getString("link") ?: "")
        startActivity(intent)
    }

    private fun openSignup() {
        val intent = Intent(context, ActivitySignup::class.java)
        requireContext().startActivity(intent)
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // lifecycle callback can read them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SimpleRelativeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the fragment outlive its view without holding the destroyed
        // view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    companion object {

        fun newInstance(deepLink: String): Fragment {
            val fragment = LoginOrSignupFragment()
            // A newly built fragment has no arguments yet, so a new Bundle is used; its "link" key
            // must match the key openLogin reads.
            val result = fragment.arguments ?: Bundle()

            result.putString("link", deepLink)
            fragment.arguments = result

            return fragment
        }
    }
}
