package tr.syvevex.uskudar.mobilvatandas.repository

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.TokenCallback
import tr.syvevex.uskudar.mobilvatandas.model.AccessToken
import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse

class OtpVerifyRetrofitCallback(var callback: TokenCallback): Callback<AccessToken> {

    override fun onResponse(call: Call<AccessToken>, response: Response<AccessToken>) {
        val result = response.body()
        // 404 and 401 are answered with fixed messages whatever the body holds.
        if (response.code() == 404) {
            callback.onError(response.code(), "Örnekkent yönetimi ile iletişim sağlanamadı. Lütfen personellerden destek alınız.")
        } else if (response.code() == 401) {
            callback.onError(response.code(), "Oturum süreniz dolmuş. Kart hesabınınız ile tekrar gisiş yapınız.")
        } else {
            // Success needs 200, a body, and an empty errors list. A token reply carrying errors
            // is treated as a failure.
            if (response.code() == 200 && (result != null) && result.errors.isNullOrEmpty()) {
                callback.onSuccess(result)
            } else {
                val gsonBuilder = GsonBuilder()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.serializeNulls()
                val gson = gsonBuilder.create()

                // Read the server's error list from the error body or the returned body
                val serviceResult =
                        if (response.body() == null) {
                            // string() reads the error stream only once. A null errorBody makes
                            // Gson return null, which leads to the fixed message.
                            // A body that is not JSON, such as a proxy's error page, gives null as well.
                            try { gson.fromJson(response.errorBody()?.string(), AuthResponse::class.java) } catch (e: JsonSyntaxException) { null }
                        } else {
                            gson.fromJson(gson.toJson(response.body()), AuthResponse::class.java)
                        }

                if ((serviceResult != null) && !serviceResult.errors.isNullOrEmpty()) {
                    // Only the first server error reaches the caller, and any further ones are
                    // dropped.
                    callback.onError(response.code(), serviceResult.errors?.first())
                } else {
                    callback.onError(response.code(), "Geçersiz Sms Kodu")
                }
            }
        }
    }

    override fun onFailure(call: Call<AccessToken>, t: Throwable) {
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
