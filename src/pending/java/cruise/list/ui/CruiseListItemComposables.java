/*
 * Holds one shared composable lambda wrapping CruiseListItemLambda1, created once when the class
 * initializes and exposed through a getter.
 */
package cruise.list.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import unsigned.s_2;

import app.functional.p_2;

/* compiled from: CruiseListItem.kt */
public final class CruiseListItemComposables {
    public static final CruiseListItemComposables instance = new CruiseListItemComposables();
    /**
     * Key -1123861963 matches the trace key used inside CruiseListItemLambda1, and the cast
     * through raw p_2 is unchecked.
     */
    private static p_2<Composer, Integer, s_2> cruiseListItemLambda = (p_2<Composer, Integer, s_2>) (p_2) ComposableLambdaKt.composableLambdaInstance(-1123861963, false, CruiseListItemLambda1.INSTANCE);

    public final p_2<Composer, Integer, s_2> getCruiseListItemLambda() {
        return cruiseListItemLambda;
    }
}
