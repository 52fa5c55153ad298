/*
 * Sets up the action bar for an activity that shows one user, using the user and icon choice from
 * the launching intent. The bar is titled with the user's nickname, or a generic profile title
 * when no user or nickname is given. Bitmaps requested here are filed under instanceId and
 * released in onDestroy.
 */
package com.evberio.android.app.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.core.activities.PRBaseActivity;

import app.imageformat.AppUtils2;

public abstract class BaseUserActivity extends PRBaseActivity
{
	protected PRUser user;
	protected final String instanceId = Integer.toString(hashCode());
	protected ActionBar actionBar;
	protected int icon;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		user = intent.getParcelableExtra("EXTRA_USER");
		icon = intent.getIntExtra("EXTRA_ICON", R.drawable.icon_tabbar_myprofile);
		// The value -1 selects the user's own picture, 24dp square, as the bar icon instead of a
		// drawable resource; the default is the profile tab icon.
		if (icon == -1) {
			int size = AppUtils2.dpToPx(this, 24);
			actionBar.setIcon(new BitmapDrawable(getResources(),PictureCache.getInstance().getBitmap(user.picture, null, instanceId, size, size, false)));
		}

		if (user != null && user.nickname != null)
			actionBar.setTitle(user.nickname);
		else
			actionBar.setTitle(R.string.title_profile);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PictureCache.getInstance().release(instanceId);
	}
	
}
