package app.di2;

import app.account.AccountDataSource;
import app.account.db.AccountDatabaseHelper;
import app.account.db.AccountProvider;
import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesUseCaseFactory implements InstanceFactory<AccountProvider> {
  /**
   * Both arguments are forwarded in order to AppModule.provideAccountProvider. The result passes
   * through ProvisionChecks.checkProvided.
   */
  public static AccountProvider provideUseCase(AppModule instance,
      AccountDataSource accountDataSource, AccountDatabaseHelper accountDatabaseHelper) {
    return ProvisionChecks.checkProvided(instance.provideAccountProvider(accountDataSource, accountDatabaseHelper));
  }
}
