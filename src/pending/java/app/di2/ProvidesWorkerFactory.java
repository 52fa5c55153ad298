package app.di2;

import app.account.db.AccountProvider;
import app.crashlytics.CrashlyticsInterface;
import app.database.DatabaseHolder2;
import injection.InstanceFactory;
import injection.ProvisionChecks;
import messagedb.MessageDao;
import worker.WorkerDependencies;

public final class ProvidesWorkerFactory implements InstanceFactory<androidx.work.x_2> {
  /**
   * All five dependencies are forwarded in order to AppModule.provideWorkerFactory. The result
   * passes through ProvisionChecks.checkProvided before being returned.
   */
  public static androidx.work.x_2 provideWorker(AppModule instance,
      DatabaseHolder2 dbInstanceHolder, MessageDao messageDao,
      CrashlyticsInterface crashlytics, AccountProvider accountProvider,
      WorkerDependencies workerDependencies) {
    return ProvisionChecks.checkProvided(instance.provideWorkerFactory(dbInstanceHolder, messageDao, crashlytics, accountProvider, workerDependencies));
  }
}
