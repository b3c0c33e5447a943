/*
 * Builds a Webservice bound to one base URL, over a client from CityOkHttpClient.
 */
package tr.syvevex.uskudar.mobilvatandas.retrofit

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import tr.syvevex.uskudar.mobilvatandas.repository.Webservice

/**
 * Client for the GET calls; scalars reads plain text replies as String. Callbacks run on the
 * main thread.
 */
class RetrofitGetClient(private val baseUrl: String, private val scalars: Boolean = false) {

    /**
     * Nothing is cached: every call builds a new OkHttp client and a new Retrofit instance.
     */
    fun getInstance(): Webservice {
        val builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(CityOkHttpClient.builder.build())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        // Retrofit tries converters in the order they were added, so scalars must come before Gson
        // to take String replies.
        if (scalars) {
            builder.addConverterFactory(ScalarsConverterFactory.create())
        }
        return builder.addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Webservice::class.java)
    }
}
