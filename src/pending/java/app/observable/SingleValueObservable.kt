/*
 * An Observable base. A direct subscription runs prepareEmission and then emits one computeValue()
 * result without completing. Subscribers from asObservable() get only prepareEmission, and
 * subclasses decide what that does with the observer.
 */
package app.observable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

abstract class SingleValueObservable<T> : Observable<T>() {

    protected abstract fun computeValue(): T

    protected abstract fun prepareEmission(observer: Observer<in T>)

    fun asObservable(): Observable<T> = PreparedObservable()

    override fun subscribeActual(observer: Observer<in T>) {
        prepareEmission(observer)
        observer.onNext(computeValue())
    }

    // Subscribes the observer without emitting the current value.
    private inner class PreparedObservable : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            prepareEmission(observer)
        }
    }
}
