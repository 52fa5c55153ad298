package app.imageformat;

import androidx.navigation.NavOptions;

public final class NavOptionsFactory {
    /**
     * Pushing and popping use the same animation pair. Each call builds a new instance.
     */
    public static final NavOptions defaultNavOptions() {
        NavOptions.Builder builder = new NavOptions.Builder();
        builder.setEnterAnim(2130772001);
        builder.setExitAnim(2130772003);
        builder.setPopEnterAnim(2130772001);
        builder.setPopExitAnim(2130772003);

        NavOptions built = builder.build();
        return built;
    }
}
