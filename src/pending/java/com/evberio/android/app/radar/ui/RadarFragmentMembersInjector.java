package com.evberio.android.app.radar.ui;

import inject.MembersInjector;

import androidx.lifecycle.Y_2;

public final class RadarFragmentMembersInjector implements MembersInjector<RadarFragment> {
	/**
	 * Assigns the field directly with no check; a null factory is stored as is.
	 */
	public static void injectViewModelFactory(RadarFragment instance, Y_2.c_2 viewModelFactory) {
		instance.viewModelFactory = viewModelFactory;
	}
}
