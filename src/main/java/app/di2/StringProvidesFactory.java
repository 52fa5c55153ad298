/*
 * Supplies a String binding from AppModule.provideAndroidId(context), throwing
 * NullPointerException if the value is null.
 */
package app.di2;

import android.content.Context;

import dagger.internal.Preconditions;

public final class StringProvidesFactory {
  public static String provideString(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAndroidId(context));
  }
}
