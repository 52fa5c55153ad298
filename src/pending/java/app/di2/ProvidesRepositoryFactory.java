package app.di2;

import android.content.Context;

import app.account.db.AccountDatabaseHelper;
import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesRepositoryFactory implements InstanceFactory<AccountDatabaseHelper> {
  /**
   * Delegates to AppModule.provideDatabaseHelper and passes the result through
   * ProvisionChecks.checkProvided.
   */
  public static AccountDatabaseHelper provideRepository(AppModule instance, Context context) {
    return ProvisionChecks.checkProvided(instance.provideDatabaseHelper(context));
  }
}
