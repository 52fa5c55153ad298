/*
 * Three phases of account creation: started, failed, or succeeded.
 */
package com.evberio.android.app.authentication.romeosignup.createprofile;

public enum CreateProfileUiState {
    ACCOUNT_CREATION_STARTED, ACCOUNT_CREATION_ERROR, ACCOUNT_CREATION_SUCCESS
}
