package app.di2;

import app.database.DatabaseHolder2;
import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesUserSessionFactory implements InstanceFactory<DatabaseHolder2> {
  /**
   * Despite the method name, this provides AppModule.provideDbInstanceHolder as a DatabaseHolder2.
   */
  public static DatabaseHolder2 provideUserSession(AppModule instance) {
    return ProvisionChecks.checkProvided(instance.provideDbInstanceHolder());
  }
}
