package app.util.extensions

import e7.a_2
import e7.n_2
import e7.s_2
import e7.x_2
import e7.y_2

/**
 * Each wrapper passes subscribeOn to the first call and observeOn to the second, and returns the
 * result of that chain.
 */
fun <T> y_2<T>.applySingleSchedulers(
    subscribeOn: x_2,
    observeOn: x_2
): y_2<T> = this
    .C(subscribeOn)
    .x(observeOn)

fun a_2.applyCompletableSchedulers(
    subscribeOn: x_2,
    observeOn: x_2
): a_2 = this
    .B(subscribeOn)
    .v(observeOn)

fun <T> n_2<T>.applyMaybeSchedulers(
    subscribeOn: x_2,
    observeOn: x_2
): n_2<T> = this
    .q(subscribeOn)
    .k(observeOn)

fun <T> s_2<T>.applyObservableSchedulers(
    subscribeOn: x_2,
    observeOn: x_2
): s_2<T> = this
    .F(subscribeOn)
    .x(observeOn)
