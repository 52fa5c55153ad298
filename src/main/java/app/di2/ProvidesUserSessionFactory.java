/*
 * Supplies the DatabaseHolder2 binding from AppModule.provideDbInstanceHolder, throwing
 * NullPointerException if it returns null.
 */
package app.di2;

import app.database.DatabaseHolder2;
import dagger.internal.Preconditions;

public final class ProvidesUserSessionFactory {
  public static DatabaseHolder2 provideUserSession(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDbInstanceHolder());
  }
}
