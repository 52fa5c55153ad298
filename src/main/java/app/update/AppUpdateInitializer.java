/*
 * Declares update setup as two calls: attaching an activity and initializing with a context.
 */
package app.update;

import android.app.Activity;
import android.content.Context;

public interface AppUpdateInitializer {
	void attachActivity(Activity activity);
	void initialize(Context context);
}
