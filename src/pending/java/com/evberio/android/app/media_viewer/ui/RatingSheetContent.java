/*
 * Captures fourteen arguments, among them a SheetState, text, a RatingPicture and three trailing
 * ints. When invoked with a Composer and an Integer, it forwards them with those two to
 * MyPicturesBottomSheet.showSheet and returns its result. The object holds no state beyond these
 * final fields, so each invoke reuses the same captured values.
 */
package com.evberio.android.app.media_viewer.ui;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;

import com.evberio.android.app.core.data.model.RatingPicture;

import app.functional.l_2;
import app.functional.p_2;

public final class RatingSheetContent implements p_2 {
    public final SheetState f$0;
    public final boolean f$1;
    public final z7.a_2 f$10;
    public final int f$11;
    public final int f$12;
    public final int f$13;
    public final boolean f$2;
    public final boolean f$3;
    public final String f$4;
    public final RatingPicture f$5;
    public final boolean f$6;
    public final z7.a_2 f$7;
    public final z7.a_2 f$8;
    public final l_2 f$9;

    /**
     * Fields f$0 to f$13 are assigned in parameter order, and invoke reads them in that same
     * order. A parameter added or moved here must be matched both there and in showSheet's
     * signature.
     */
    public RatingSheetContent(SheetState sheetState, boolean flag, boolean flag2, boolean flag3, String text, RatingPicture ratingPicture, boolean flag4, z7.a_2 action, z7.a_2 action2, l_2 callback, z7.a_2 action3, int changed, int changed1, int defaults) {
        this.f$0 = sheetState;
        this.f$1 = flag;
        this.f$2 = flag2;
        this.f$3 = flag3;
        this.f$4 = text;
        this.f$5 = ratingPicture;
        this.f$6 = flag4;
        this.f$7 = action;
        this.f$8 = action2;
        this.f$9 = callback;
        this.f$10 = action3;
        this.f$11 = changed;
        this.f$12 = changed1;
        this.f$13 = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The Composer and the unboxed Integer come after all fourteen captured values; a
        // non-Integer second argument throws ClassCastException.
        return MyPicturesBottomSheet.showSheet(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, (Composer) composer, ((Integer) changed).intValue());
    }
}
