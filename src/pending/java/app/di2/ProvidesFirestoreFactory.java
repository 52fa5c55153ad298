package app.di2;

import com.google.firebase.firestore.FirebaseFirestore;

import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesFirestoreFactory implements InstanceFactory<FirebaseFirestore> {
  /**
   * Needs only the module. The instance comes from AppModule.provideFirestore.
   */
  public static FirebaseFirestore provideFirestore(AppModule instance) {
    return ProvisionChecks.checkProvided(instance.provideFirestore());
  }
}
