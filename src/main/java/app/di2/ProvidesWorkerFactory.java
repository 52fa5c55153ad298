/*
 * Supplies the androidx WorkerFactory binding, which AppModule builds from five data and reporting
 * dependencies that Dagger resolves before this call.
 */
package app.di2;

import app.account.db.AccountProvider;
import app.crashlytics.CrashlyticsInterface;
import app.database.DatabaseHolder2;
import dagger.internal.Preconditions;
import app.messages.dao.MessageLocalDataSource;
import app.messages.data_migration.MessagesMigrationTracker;

public final class ProvidesWorkerFactory {
  /**
   * All five dependencies are forwarded in order to AppModule.provideWorkerFactory. The result
   * passes through Preconditions.checkNotNullFromProvides before being returned.
   */
  public static androidx.work.WorkerFactory provideWorker(AppModule instance,
      DatabaseHolder2 dbInstanceHolder, MessageLocalDataSource messageLocalDataSource,
      CrashlyticsInterface crashlytics, AccountProvider accountProvider,
      MessagesMigrationTracker messagesMigrationTracker) {
    // checkNotNullFromProvides throws NullPointerException when AppModule returns null, so a null
    // factory fails here at provision instead of reaching the code that injects it.
    return Preconditions.checkNotNullFromProvides(instance.provideWorkerFactory(dbInstanceHolder, messageLocalDataSource, crashlytics, accountProvider, messagesMigrationTracker));
  }
}
