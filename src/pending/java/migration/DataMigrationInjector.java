/*
 * Static setters that assign a DataMigrationActivity's injector and workManager fields. Dependency
 * injection calls them once the activity exists, and each simply overwrites its field with the
 * given value.
 */
package migration;

import H6.b_2;

import androidx.work.v_2;

import com.evberio.android.app.messages.data_migration.ui.DataMigrationActivity;

import dagger.android.DispatchingAndroidInjector;

public final class DataMigrationInjector implements b_2<DataMigrationActivity> {
  public static void injectAndroidInjector(DataMigrationActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.injector = androidInjector;
  }

  public static void injectWorkManager(DataMigrationActivity instance,
      v_2 workManager) {
    instance.workManager = workManager;
  }
}
