/*
 * Supplies a b_2 on demand for dependency injection by pulling a Context from the injected
 * provider and building the value through the held module.
 */
package di;

import J6.d_2;
import J6.f_2;

import android.content.Context;

import app.crashlytics.b_2;

import javax.inject.Provider;

public final class AppUpdateModuleFactory implements d_2<b_2> {
	private final AppUpdateModule module;
	private final Provider<Context> contextProvider;

	public AppUpdateModuleFactory(AppUpdateModule module, Provider<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	@Override
	public b_2 get() {
		// Each call asks the provider for a Context and builds a new result; nothing is cached
		// here.
		return provideAppUpdate(module, contextProvider.get());
	}

	/**
	 * Static, so a b_2 can be built from a module and Context without a factory instance.
	 */
	public static b_2 provideAppUpdate(AppUpdateModule module, Context context) {
		// Delegates to the module and passes the result through f_2.f before returning it.
		return f_2.f(module.provideAppUpdate(context));
	}
}
