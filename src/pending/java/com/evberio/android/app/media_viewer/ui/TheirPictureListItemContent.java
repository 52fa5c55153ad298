/*
 * Captures thirteen arguments, starting with a PictureDom and ending with two ints. When invoked
 * with a Composer and an Integer, it forwards them with those two to
 * TheirPictureListItemKt.TheirPictureListItem and returns its result. Its fields are final and set
 * only in the constructor.
 */
package com.evberio.android.app.media_viewer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.M_2;
import androidx.compose.runtime.c1_2;

import com.evberio.android.app.core.data.model.PictureDom;

import app.functional.l_2;
import app.functional.p_2;
import app.functional.q_2;

public final class TheirPictureListItemContent implements p_2 {
    public final PictureDom f$0;
    public final M_2 f$1;
    public final q_2 f$10;
    public final int f$11;
    public final int f$12;
    public final boolean f$2;
    public final boolean f$3;
    public final l_2 f$4;
    public final c1_2 f$5;
    public final boolean f$6;
    public final boolean f$7;
    public final l_2 f$8;
    public final l_2 f$9;

    /**
     * Fields f$0 to f$12 are assigned in parameter order, and invoke reads them in that order.
     * Changing the order here means changing invoke and TheirPictureListItem together.
     */
    public TheirPictureListItemContent(PictureDom pictureDom, M_2 stateHolder, boolean flag, boolean flag2, l_2 callback, c1_2 state, boolean flag3, boolean flag4, l_2 callback2, l_2 callback3, q_2 content, int changed, int defaults) {
        this.f$0 = pictureDom;
        this.f$1 = stateHolder;
        this.f$2 = flag;
        this.f$3 = flag2;
        this.f$4 = callback;
        this.f$5 = state;
        this.f$6 = flag3;
        this.f$7 = flag4;
        this.f$8 = callback2;
        this.f$9 = callback3;
        this.f$10 = content;
        this.f$11 = changed;
        this.f$12 = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Casts the first argument to Composer and the second to Integer; a wrong type throws
        // ClassCastException.
        return TheirPictureListItemKt.TheirPictureListItem(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, (Composer) composer, ((Integer) changed).intValue());
    }
}
