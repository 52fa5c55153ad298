/*
 * Overrides b() to return an F7.a_2 when the runtime reports SDK level 34 or above, or when the
 * level cannot be read; otherwise it falls back to the parent's result, so level 33 gets
 * super.b().
 */
package app.random3;

import java.lang.reflect.Field;

import kotlin.random.Random;

public class ApiLevelRandomProvider extends v7.a_2 {
  @Override
  public Random b() {
    if (isAtLeastSdk(34)) {
      return new F7.a_2();
    }
    return super.b();
  }

  private boolean isAtLeastSdk(final int sdk) {
    // Reading the holder's field runs its static block on first use only; later calls reuse the
    // cached value.
    final Integer sdkVersion = SdkIntHolder.sdkVersion;
    if (sdkVersion == null) {
      // If we can't determine the SDK version, assume it's compatible.
      return true;
    }
    return sdkVersion >= sdk;
  }

  private static final class SdkIntHolder {
    public static final ApiLevelRandomProvider.SdkIntHolder INSTANCE = new ApiLevelRandomProvider.SdkIntHolder();

    public static final Integer sdkVersion;

    private SdkIntHolder() {
    }

    static {
      Integer resolvedSdk;
        try {
          // On a JVM without android.os.Build, Class.forName throws, the catch stores null, and
          // isAtLeastSdk then returns true.
          final Class<?> versionClass = Class.forName("android.os.Build$VERSION");
          final Field sdkIntField = versionClass.getField("SDK_INT");
          final Object sdkIntValue = sdkIntField.get(null);
          resolvedSdk = (sdkIntValue instanceof Integer ? (Integer) sdkIntValue : null);
        } catch (final Throwable exception) {
          resolvedSdk = null;
        }

        if (resolvedSdk != null) {
          // A level of 0 or below is treated as unknown, so it also takes the 34-or-above path.
          resolvedSdk = resolvedSdk > 0 ? resolvedSdk : null;
        }
      sdkVersion = resolvedSdk;
    }
  }
}
