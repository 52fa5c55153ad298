package di;

import J6.d_2;
import J6.f_2;

import android.content.Context;

import app.crashlytics.b_2;

public final class AppUpdateModuleFactory implements d_2<b_2> {
	public static b_2 provideAppUpdate(AppUpdateModule module, Context context) {
		// Delegates to the module and passes the result through f_2.f before returning it.
		return f_2.f(module.provideAppUpdate(context));
	}
}
