package app.core.ui;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons {
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();
    /**
     * Each lambda is built once per class load. Its integer key must match the key that the
     * lambda's own body passes to ComposerKt.traceEventStart.
     */
    private static Function2<Composer, Integer, Unit> screenContent = (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(577531641, false, ServiceUnavailableScreenLambda.INSTANCE);
    private static Function2<Composer, Integer, Unit> themedScreenContent = (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(93561686, false, ThemedServiceUnavailableScreenLambda.INSTANCE);

    /**
     * This returns the shared instance, so every caller gets the same object rather than a new
     * lambda.
     */
    public final Function2<Composer, Integer, Unit> getScreenContent() {
        return screenContent;
    }

    public final Function2<Composer, Integer, Unit> getThemedScreenContent() {
        return themedScreenContent;
    }
}
