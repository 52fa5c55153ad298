package app.network.retrofit

import retrofit2.CallAdapter
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * Lets the Retrofit services return RxJava types.
 */
object RetrofitCallAdapterFactory {
    @JvmStatic
    fun create(): CallAdapter.Factory = RxJava3CallAdapterFactory.createSynchronous()
}
