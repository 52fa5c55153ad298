/*
 * Listener for clicks and selection changes on user-info items in the signup picker. A static
 * helper fills in a default selection flag before forwarding.
 */
package com.evberio.android.app.authentication.signup.signuppicker.adapter;

public interface SingleItemClickListener {
    // Uses true as the default value when bit 2 of the mask is set
    static void onItemSelectionChangedDefault(SingleItemClickListener listener, SignupDialogItem.UserInfoItem item, boolean value, int mask, Object handler) {
        // A non-null handler throws before the listener is reached.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onItemSelectionChanged");
        }
        // Example: mask 2 with value false delivers true, and mask 0 with value false delivers
        // false.
        listener.onItemSelectionChanged(item, (mask & 2) != 0 ? true : value);
    }

    void onItemClicked(SignupDialogItem.UserInfoItem item, boolean value);

    void onItemSelectionChanged(SignupDialogItem.UserInfoItem item, boolean value);
}
