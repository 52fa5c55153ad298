package com.evberio.android.app.billing.ui

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableTransformer
import org.reactivestreams.Publisher
import javax.inject.Inject

class RefCountTransformer<T> @Inject constructor() : FlowableTransformer<T, T> {
    /**
     * Applies ref counting to the source Flowable to support multiple subscriptions.
     * @param upstream The source Flowable.
     * @return The source Flowable with ref counting applied.
     */
    override fun apply(upstream: Flowable<T>): Publisher<T> =
        upstream.H().E().G().refCount()
}
