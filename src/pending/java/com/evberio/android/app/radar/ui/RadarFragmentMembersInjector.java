/*
 * Sets a RadarFragment's viewModelFactory field: injectMembers takes one value from the stored
 * provider and passes it to the static injectViewModelFactory, which writes it.
 */
package com.evberio.android.app.radar.ui;

import inject.MembersInjector;

import androidx.lifecycle.Y_2;

import javax.inject.Provider;

public final class RadarFragmentMembersInjector implements MembersInjector<RadarFragment> {
	private final Provider<Y_2.c_2> viewModelFactoryProvider;

	public RadarFragmentMembersInjector(Provider<Y_2.c_2> viewModelFactoryProvider) {
		this.viewModelFactoryProvider = viewModelFactoryProvider;
	}

	@Override
	public void injectMembers(RadarFragment instance) {
		// get() runs on every injection, so the provider decides whether fragments share one
		// factory instance.
		injectViewModelFactory(instance, viewModelFactoryProvider.get());
	}

	/**
	 * Assigns the field directly with no check; a null factory is stored as is.
	 */
	public static void injectViewModelFactory(RadarFragment instance, Y_2.c_2 viewModelFactory) {
		instance.viewModelFactory = viewModelFactory;
	}
}
