/*
 * Supplies an RxJava CompositeDisposable from AppModule.provideDisposables, rejecting a null
 * result with NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;

public final class ProvidesCompositeDisposableFactory {
  public static io.reactivex.rxjava3.disposables.CompositeDisposable provideCompositeDisposable(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDisposables());
  }
}
