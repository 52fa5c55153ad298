/*
 * Supplies the AccountDatabaseHelper binding from a Context, so anything that injects the helper
 * fails with NullPointerException at provision if the module yields null.
 */
package app.di2;

import android.content.Context;

import app.account.db.AccountDatabaseHelper;
import dagger.internal.Preconditions;

public final class ProvidesRepositoryFactory {
  /**
   * Delegates to AppModule.provideDatabaseHelper and passes the result through
   * Preconditions.checkNotNullFromProvides.
   */
  public static AccountDatabaseHelper provideRepository(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseHelper(context));
  }
}
