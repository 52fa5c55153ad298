package com.evberio.android.app.signup;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evberio.android.app.signup.fb.FbFinishSginupFragment;
import com.evberio.android.app.signup.fb.UserNameFragment;
import com.evberio.android.app.signup.form.DataFormFragment;
import com.evberio.android.app.signup.photo.ChoosePictureFragment;

/**
 * One step of the older sign-up (authentication.signup.SignUpFragment is another class with another
 * API). The hosting activity implements {@link SignUpCallback} (it keeps each step's data and moves
 * on to the next step) and hands out the components that inject the steps ({@link SignUpHost},
 * {@link ComponentProvider}). The two callback fields are the names the two versions of the steps
 * use for the same host.
 */
public abstract class SignUpFragment extends Fragment {

    /** The host, as the photo step names it. */
    protected SignUpCallback signUpCallback;

    /** The host, as the form and Facebook steps name it. */
    protected SignUpCallback signupCallback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        signUpCallback = (SignUpCallback) context;
        signupCallback = signUpCallback;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        signUpCallback = null;
        signupCallback = null;
    }

    protected SignUpHost getSignUpHost() {
        return (SignUpHost) requireActivity();
    }

    protected ComponentProvider getComponentProvider() {
        return (ComponentProvider) requireActivity();
    }

    /** What a step tells its host. */
    public interface SignUpCallback {
        /** Keeps the state of the named step. */
        void saveState(Bundle state, String step);

        /** Records the data the named step collected. */
        void logBundle(Bundle data, String step);

        /** The step is done; the next one follows. */
        void onStepCompleted();

        /** The step's data is complete; the sign-up goes on. */
        void proceed();
    }

    /** The host of the photo step. */
    public interface SignUpHost {
        SignUpComponent getComponent();
    }

    /** The host of the form and Facebook steps. */
    public interface ComponentProvider {
        FbComponent getFbComponent();

        FormComponent getFormComponent();
    }

    /** Injects the photo step. */
    public interface SignUpComponent {
        void inject(ChoosePictureFragment fragment);
    }

    /** Injects the Facebook steps. */
    public interface FbComponent {
        void inject(UserNameFragment fragment);

        void inject(FbFinishSginupFragment fragment);
    }

    /** Injects the form step. */
    public interface FormComponent {
        void inject(DataFormFragment fragment);
    }
}
