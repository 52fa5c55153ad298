// Stand-in for the MoPub ad SDK's com.mopub.common.privacy.ConsentStatus (the SDK is not served):
// the explicit consent answers that the app reads.
package com.mopub.common.privacy;

public enum ConsentStatus {
    EXPLICIT_YES,
    EXPLICIT_NO
}
