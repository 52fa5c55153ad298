/*
 * Captures ten arguments at construction and, when invoked with a Composer and an Integer, passes
 * them together with those two to MediaViewerOverlayKt.MediaViewerOverlay, returning its result.
 */
package com.evberio.android.app.media_viewer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.a0_2;
import androidx.compose.runtime.c1_2;
import androidx.compose.runtime.d0_2;
import androidx.compose.ui.h_2;

import app.functional.l_2;
import app.functional.p_2;

public final class MediaViewerItemContent implements p_2 {
    public final d0_2 f$0;
    public final z7.a_2 f$1;
    public final l_2 f$2;
    public final boolean f$3;
    public final a0_2 f$4;
    public final boolean f$5;
    public final int f$6;
    public final int f$7;
    public final h_2 f$8;
    public final c1_2 f$9;

    /**
     * Field numbers do not follow parameter order, but invoke passes the fields back in
     * constructor order. Reordering either side must keep it aligned with MediaViewerOverlay's
     * parameters.
     */
    public MediaViewerItemContent(h_2 modifier, c1_2 state, d0_2 holder, boolean flag, a0_2 value, boolean flag2, z7.a_2 action, l_2 callback, int changed, int defaults) {
        this.f$8 = modifier;
        this.f$9 = state;
        this.f$0 = holder;
        this.f$3 = flag;
        this.f$4 = value;
        this.f$5 = flag2;
        this.f$1 = action;
        this.f$2 = callback;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The second argument is cast to Integer, so any other type throws ClassCastException.
        return MediaViewerOverlayKt.MediaViewerOverlay(this.f$8, this.f$9, this.f$0, this.f$3, this.f$4, this.f$5, this.f$1, this.f$2, this.f$6, this.f$7, (Composer) composer, ((Integer) changed).intValue());
    }
}
