/*
 * Runs the email verification step of sign-up. It inflates the verify layout, places the captcha
 * error layout inside it, and sends verify button clicks to the presenter. When the presenter
 * asks, it runs a SafetyNet reCAPTCHA check and passes the token back to the presenter. If the
 * check fails, it shows the error text; onNextStep hands control to the navigator. Dagger injects
 * the presenter and the child injector in onAttach, so both are set before any view callback uses
 * them.
 */
package com.evberio.android.app.authentication.signup.emailverification

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.safetynet.SafetyNet
import com.evberio.android.app.authentication.signup.SignUpFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import databinding.CaptchaErrorBinding
import databinding.VerifyEmailBinding
import app.util.extensions.show
import javax.inject.Inject

class VerifyEmailFragment : SignUpFragment(), VerifyEmailView, HasAndroidInjector {

    /**
     * Non-null only between onCreateView and onDestroyView; the !! getters below throw if read
     * outside that window.
     */
    private var verifyEmailBinding: VerifyEmailBinding? = null
    private var captchaErrorBinding: CaptchaErrorBinding? = null

    @Inject
    lateinit var presenter: VerifyEmailPresenter

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = injector

    private val bindingCaptchaError
        get() = captchaErrorBinding!!

    private val bindingVerifyEmail
        get() = verifyEmailBinding!!

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are ready before any later
        // callback reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        captchaErrorBinding = CaptchaErrorBinding.inflate(inflater, container, false)
        verifyEmailBinding = VerifyEmailBinding.inflate(inflater, container, false)
        // Nests the captcha error text inside the returned hierarchy, so showCaptchaError can
        // reveal it in place.
        bindingVerifyEmail.root.addView(bindingCaptchaError.root)

        return bindingVerifyEmail.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        verifyEmailBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindingVerifyEmail.verifyButton.setOnClickListener {
            presenter.verify()
        }
    }

    override fun showCaptcha() {
        // A detached fragment has no activity, so nothing happens then; the listeners are bound to
        // the activity's lifecycle.
        this.activity?.let { activity ->
            SafetyNet.getClient(activity)
                .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(activity) { response -> presenter.verifyCaptcha(response.tokenResult!!) }
                .addOnFailureListener(activity) { e -> showCaptchaError(e) }
        }
    }

    override fun showCaptchaError(e: Throwable?) {
        bindingCaptchaError.errorText.apply {
            // A null throwable sets the text to null, but the error view is still shown.
            text = e?.let {
                presenter.getErrorMessage(it)
            }
            show()
        }
    }

    override fun onNextStep() {
        navigator.goToNext()
    }
}
