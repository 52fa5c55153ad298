/*
 * Base ViewGroup for menu bar widgets whose children all use the nested MarginLayoutParams
 * subclass: the generate overrides go through createLayoutParams and createDefaultLayoutParams,
 * and checkLayoutParams rejects other types so that foreign params get converted first.
 */
package com.evberio.android.app.fragments.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Base view group for widgets shown in the menu bar, using margin layout params.
 */
public abstract class PRMenuBarWidget extends ViewGroup {

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {	
		return createLayoutParams(attrs);
	}
	
	public PRMenuBarWidget(Context context) {
		super(context);
		
		// Runs before the subclass constructor body and its field initializers, so setupViews
		// cannot rely on subclass fields being set yet.
		setupViews();
	}
	
	public LayoutParams createLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
	
	protected LayoutParams createDefaultLayoutParams() {
		// The default is MATCH_PARENT width by WRAP_CONTENT height.
		return new LayoutParams(-1, -2);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
	    return new LayoutParams(p);
	}
	
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	protected abstract void setupViews();
	
	public static class LayoutParams extends MarginLayoutParams {
	    public LayoutParams(Context c, AttributeSet attrs) {
	    	super(c, attrs);
	    }

	    public LayoutParams(int width, int height) {
	    	super(width, height);
	    }

	    public LayoutParams(ViewGroup.LayoutParams source) {
	    	super(source);
	    }
	}
}
