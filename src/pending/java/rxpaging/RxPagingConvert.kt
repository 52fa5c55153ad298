/*
 * Bridges Paging data between RxJava and coroutine flows. The cache functions convert to a Flow,
 * apply cachedIn on the given scope so loaded pages are shared, and convert back. The pager
 * functions expose Pager.flow after conflation, so slow subscribers get only the latest
 * PagingData.
 */
package rxpaging

import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx3.asFlowable
import kotlinx.coroutines.rx3.asObservable

fun <T : Any> Flowable<PagingData<T>>.cachePagingFlowable(scope: CoroutineScope): Flowable<PagingData<T>> =
    this.asFlow().cachedIn(scope).asFlowable()

fun <T : Any> Observable<PagingData<T>>.cachePagingObservable(scope: CoroutineScope): Observable<PagingData<T>> {
    // The Observable is turned into a Flowable with LATEST backpressure so asFlow can consume it.
    return this.toFlowable(BackpressureStrategy.LATEST).asFlow().cachedIn(scope).asObservable()
}

fun <Key : Any, Value : Any> Pager<Key, Value>.pagerToFlowable(): Flowable<PagingData<Value>> = flow.conflate().asFlowable()

fun <Key : Any, Value : Any> Pager<Key, Value>.pagerToObservable(): Observable<PagingData<Value>> = flow.conflate().asObservable()
