package com.evberio.android.app.utils.extensions

import android.database.Cursor
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Supplier

/**
 * Emits [transform] of each row of this cursor, from its current position on, as the subscriber
 * requests them, and closes the cursor when the rows end, on an error or on cancel.
 */
fun <T : Any> Cursor.mapCursor(transform: (Cursor) -> T): Flowable<T> =
    Flowable.generate(
        Supplier { this },
        BiConsumer<Cursor, Emitter<T>> { cursor, emitter ->
            if (cursor.moveToNext()) emitter.onNext(transform(cursor)) else emitter.onComplete()
        },
        Consumer { cursor -> cursor.close() }
    )
