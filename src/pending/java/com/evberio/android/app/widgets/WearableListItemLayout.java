/*
 * Row view for a wearable list that animates its circle icon and name label as the list reports
 * centre proximity: the centred row enlarges the icon and shows the label fully, while other rows
 * shrink both and dim the label.
 */
package com.evberio.android.app.widgets;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberio.android.app.R;

public class WearableListItemLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {

	/**
	 * Label opacity for off-centre rows; the icon's alpha is not changed there, so it keeps its
	 * last value.
	 */
	private final float dimAlpha = 0.5f;

	private final int greyColor;
	private final int blueColor;
	private ImageView circleView;
	private TextView nameView;

	public WearableListItemLayout(Context context) {
		this(context, null);
	}

	public WearableListItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WearableListItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		greyColor = getResources().getColor(R.color.grey);
		blueColor = getResources().getColor(R.color.blue);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Get references to the icon and text in the item layout definition
		circleView = (ImageView) findViewById(R.id.circle);
		// The proximity callbacks use these fields, so the inflated layout must hold views with
		// these ids.
		nameView = (TextView) findViewById(R.id.name);
	}

	@Override
	public void onCenterPosition(boolean b) {
		// The icon grows to 1.3, about 1.6 times its 0.8 off-centre scale, over 250 ms.
		circleView.animate().scaleX(1.3f).scaleY(1.3f).alpha(1f).setDuration(250);
		nameView.animate().scaleX(1f).scaleY(1f).alpha(1.0f).setDuration(250);
	}

	@Override
	public void onNonCenterPosition(boolean b) {
		circleView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(250);
		nameView.animate().scaleX(0.8f).scaleY(0.8f).alpha(dimAlpha).setDuration(250);
	}
}
