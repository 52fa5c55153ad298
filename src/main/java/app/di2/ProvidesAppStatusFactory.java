/*
 * Supplies the AppStatus binding from AppModule.provideAppStatus(context), throwing
 * NullPointerException if that method returns null instead of injecting it.
 */
package app.di2;

import android.content.Context;

import com.evberio.android.app.core.data.model.AppStatus;

import dagger.internal.Preconditions;

public final class ProvidesAppStatusFactory {
  public static AppStatus provideAppStatus(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppStatus(context));
  }
}
