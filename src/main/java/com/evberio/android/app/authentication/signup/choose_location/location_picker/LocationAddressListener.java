/*
 * Callback that receives the address item chosen in the location picker.
 */
package com.evberio.android.app.authentication.signup.choose_location.location_picker;

public interface LocationAddressListener {
    void onAddressSelected(LocationAddressAdapterItem.Address address);
}
