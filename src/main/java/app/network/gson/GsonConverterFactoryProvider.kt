package app.network.gson

import com.google.gson.Gson
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The JSON converter for the Retrofit services.
 */
object GsonConverterFactoryProvider {
    @JvmStatic
    fun create(gson: Gson): Converter.Factory = GsonConverterFactory.create(gson)
}
