/*
 * Each helper applies subscribeOn and then observeOn to one Rx type, so the source runs on the
 * first scheduler and downstream callbacks arrive on the second.
 */
package app.util.extensions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * Because observeOn comes last, operators the caller chains afterwards also run on the observeOn
 * scheduler.
 */
fun <T : Any> Single<T>.applySingleSchedulers(
    subscribeOn: Scheduler,
    observeOn: Scheduler
): Single<T> = this
    .subscribeOn(subscribeOn)
    .observeOn(observeOn)

fun Completable.applyCompletableSchedulers(
    subscribeOn: Scheduler,
    observeOn: Scheduler
): Completable = this
    .subscribeOn(subscribeOn)
    .observeOn(observeOn)

fun <T : Any> Maybe<T>.applyMaybeSchedulers(
    subscribeOn: Scheduler,
    observeOn: Scheduler
): Maybe<T> = this
    .subscribeOn(subscribeOn)
    .observeOn(observeOn)

fun <T : Any> Observable<T>.applyObservableSchedulers(
    subscribeOn: Scheduler,
    observeOn: Scheduler
): Observable<T> = this
    .subscribeOn(subscribeOn)
    .observeOn(observeOn)
