package tr.syvevex.uskudar.mobilvatandas.retrofit

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tr.syvevex.uskudar.mobilvatandas.repository.Webservice

/**
 * Client for the calls that post a JSON body made by RequestHandler. Callbacks run on the main
 * thread.
 */
class RetrofitPostClient(private val baseUrl: String) {

    fun getInstance(): Webservice {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(CityOkHttpClient.builder.build())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Webservice::class.java)
    }
}
