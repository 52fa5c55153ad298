// Stand-in for the MoPub ad SDK's com.mopub.common.VisibleForTesting (the SDK is not served): a
// marker annotation, as in the SDK.
package com.mopub.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {
}
