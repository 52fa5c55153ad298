package app.di2;

import app.account.AccountDataSource;
import app.account.db.AccountDatabaseHelper;
import app.account.db.AccountProvider;
import dagger.internal.Preconditions;

public final class ProvidesUseCaseFactory {
  /**
   * Both arguments are forwarded in order to AppModule.provideAccountProvider. The result passes
   * through Preconditions.checkNotNullFromProvides.
   */
  public static AccountProvider provideUseCase(AppModule instance,
      AccountDataSource accountDataSource, AccountDatabaseHelper accountDatabaseHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountProvider(accountDataSource, accountDatabaseHelper));
  }
}
