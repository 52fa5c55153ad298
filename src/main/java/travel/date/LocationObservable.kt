package travel.date

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs submitted tasks one after another on a background thread and reports each result (or
 * failure) to its [Observer], on that thread.
 */
class LocationObservable(
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
) {

    interface Observer {
        fun onUpdate(result: Any?)
        fun onError(error: Throwable)
    }

    private var observer: Observer? = null

    fun setObserver(observer: Observer?) {
        this.observer = observer
    }

    fun submit(task: Callable<*>) {
        executor.execute {
            val result = try {
                task.call()
            } catch (e: Exception) {
                observer?.onError(e)
                return@execute
            }
            observer?.onUpdate(result)
        }
    }
}
