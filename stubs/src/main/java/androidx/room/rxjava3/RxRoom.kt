// Stand-in for androidx.room:room-rxjava3's RxRoom (that artifact is not served): the helpers the
// generated DAO code calls. createFlowable/createObservable re-run the query each time the served
// Room's InvalidationTracker reports one of the tables changed (through its createFlow, reached by
// reflection so that this module needs no Room AAR on its class path); createSingle runs it once.
package androidx.room.rxjava3

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlowable

object RxRoom {
    /** Marker that Room's generated code emits for queries without a result. */
    @JvmField
    val NOTHING: Any = Any()

    @JvmStatic
    fun <T : Any> createFlowable(
        database: Any,
        inTransaction: Boolean,
        tableNames: Array<String>,
        callable: Callable<T?>
    ): Flowable<T> =
        invalidations(database, tableNames)
            .observeOn(Schedulers.io())
            .concatMapMaybe { Maybe.fromCallable { run(database, inTransaction, callable) } }

    @JvmStatic
    fun <T : Any> createObservable(
        database: Any,
        inTransaction: Boolean,
        tableNames: Array<String>,
        callable: Callable<T?>
    ): Observable<T> = createFlowable(database, inTransaction, tableNames, callable).toObservable()

    @JvmStatic
    fun <T : Any> createSingle(callable: Callable<out T?>): Single<T> = Single.create { emitter ->
        try {
            val result = callable.call()
            if (result == null) {
                emitter.tryOnError(EmptyResultSetException("Query returned empty result set"))
            } else {
                emitter.onSuccess(result)
            }
        } catch (e: Throwable) {
            emitter.tryOnError(e)
        }
    }

    @JvmStatic
    fun createCompletable(callable: Callable<*>): Completable = Completable.fromCallable(callable)

    private fun <T> run(database: Any, inTransaction: Boolean, callable: Callable<T?>): T? {
        if (!inTransaction) return callable.call()
        val m = database.javaClass.methods.firstOrNull {
            it.name == "runInTransaction" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Callable::class.java
        } ?: return callable.call()
        @Suppress("UNCHECKED_CAST")
        return try {
            m.invoke(database, callable) as T?
        } catch (e: java.lang.reflect.InvocationTargetException) {
            throw e.targetException
        }
    }

    /** One item now and one after each change of the tables. */
    private fun invalidations(database: Any, tableNames: Array<String>): Flowable<Any> {
        val tracker = database.javaClass.methods.firstOrNull { it.name == "getInvalidationTracker" && it.parameterCount == 0 }
            ?.invoke(database)
            ?: return Flowable.just(NOTHING)
        val createFlow = tracker.javaClass.methods.firstOrNull {
            it.name == "createFlow" && it.parameterCount == 2 &&
                it.parameterTypes[0] == Array<String>::class.java && it.parameterTypes[1] == Boolean::class.javaPrimitiveType
        } ?: return Flowable.just(NOTHING)
        @Suppress("UNCHECKED_CAST")
        val flow = createFlow.invoke(tracker, tableNames, true) as Flow<Set<String>>
        return flow.asFlowable().map { NOTHING }
    }
}
