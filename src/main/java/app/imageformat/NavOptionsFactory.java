/*
 * Builds default navigation options where forward and back transitions use the same enter and exit
 * animation pair, so a pop plays the same animations as forward navigation.
 */
package app.imageformat;

import androidx.navigation.NavOptions;

public final class NavOptionsFactory {
    public static final NavOptions defaultNavOptions() {
        NavOptions.Builder builder = new NavOptions.Builder();
        // The same slide pair as in SupportNavHost.
        builder.setEnterAnim(com.evberio.android.app.R.anim.slide_in_right);
        builder.setExitAnim(com.evberio.android.app.R.anim.slide_out_left);
        builder.setPopEnterAnim(com.evberio.android.app.R.anim.slide_in_right);
        builder.setPopExitAnim(com.evberio.android.app.R.anim.slide_out_left);

        return builder.build();
    }
}
