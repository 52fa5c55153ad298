package com.evberio.android.app.authentication.signup

import androidx.fragment.app.Fragment

/**
 * A step of the older sign-up flow hosted by SignUpActivity (the steps
 * reach the host through [navigator], the host asks the step whether Back is allowed).
 */
abstract class SignUpFragment : Fragment() {

    /**
     * The host activity of the step; only valid while the fragment is attached.
     */
    protected val navigator: Navigator
        get() = requireActivity() as Navigator

    /**
     * True while the step swallows Back; a step that must not be left overrides this.
     */
    open fun isBackDisabled(): Boolean = false

    /**
     * What a step asks of its host.
     */
    interface Navigator {
        fun trackScreen(params: HashMap<String, Any>, screenName: String)

        fun goToNext()
    }
}
