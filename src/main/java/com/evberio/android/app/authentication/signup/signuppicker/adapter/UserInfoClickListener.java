package com.evberio.android.app.authentication.signup.signuppicker.adapter;

public interface UserInfoClickListener {
    // Uses true as the default value when bit 2 of the mask is set
    static void onCircumcisionChangedDefault(UserInfoClickListener listener, SignupDialogItem.UserInfoItem item, boolean value, int mask, Object handler) {
        // A non-null handler means a super call, which cannot use defaults, so it throws.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onCircumcisionChanged");
        }
        // Bit 2 refers to value, the second parameter. item is never defaulted, so bit 1 is
        // ignored.
        listener.onCircumcisionChanged(item, (mask & 2) != 0 ? true : value);
    }

    // Uses true as the default value when bit 2 of the mask is set
    static void onSizeChangedDefault(UserInfoClickListener listener, SignupDialogItem.UserInfoItem item, boolean value, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onSizeChanged");
        }
        // Same rule as the circumcision helper: an omitted value becomes true.
        listener.onSizeChanged(item, (mask & 2) != 0 ? true : value);
    }

    void onCircumcisionChanged(SignupDialogItem.UserInfoItem item, boolean value);

    /**
     * Unlike the helper above, a direct call has no default and must pass value.
     */
    void onSizeChanged(SignupDialogItem.UserInfoItem item, boolean value);
}
