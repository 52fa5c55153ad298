/*
 * Supplies the FirebaseFirestore binding from AppModule.provideFirestore, throwing
 * NullPointerException when it returns null.
 */
package app.di2;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Preconditions;

public final class ProvidesFirestoreFactory {
  public static FirebaseFirestore provideFirestore(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirestore());
  }
}
