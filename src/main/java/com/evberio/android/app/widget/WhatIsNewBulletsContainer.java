/*
 * Declares a bullets container that adds nothing to BulletsContainerBase beyond its XML-inflatable
 * constructor.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WhatIsNewBulletsContainer extends BulletsContainerBase {
    public WhatIsNewBulletsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
