package tr.syvevex.uskudar.mobilvatandas.repository

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.SimpleCallback
import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse

class QrVerifyRetrofitCallback(var callback: SimpleCallback): Callback<Any> {

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // 404 and 401 short-circuit with fixed messages, and the body is ignored for them.
        if (response.code() == 404) {
            callback.onError(response.code(), "Örnekkent yönetimi ile iletişim sağlanamadı. Lütfen personellerden destek alınız.")
        } else if (response.code() == 401) {
            callback.onError(response.code(), "Oturum süreniz dolmuş. Kart hesabınınız ile tekrar gisiş yapınız.")
        } else {
            // A true body is success, whatever the status. A false body reads as no error list and
            // gets the fixed message.
            if (response.body() == true) {
                callback.onSuccess()
            } else {
                val gsonBuilder = GsonBuilder()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.serializeNulls()
                val gson = gsonBuilder.create()

                // Read the server's error list from the error body or the returned body
                val serviceResult =
                        if (response.body() == null || response.body() == false) {
                            // The error stream is consumed by string() and cannot be reread. A
                            // null errorBody makes Gson return null.
                            // A body that is not JSON, such as a proxy's error page, gives null as well.
                            try { gson.fromJson(response.errorBody()?.string(), AuthResponse::class.java) } catch (e: JsonSyntaxException) { null }
                        } else {
                            gson.fromJson(gson.toJson(response.body()), AuthResponse::class.java)
                        }

                if ((serviceResult != null) && !serviceResult.errors.isNullOrEmpty()) {
                    callback.onError(response.code(), serviceResult.errors?.first())
                } else {
                    // The fixed message is used when no server error list could be read.
                    callback.onError(response.code(), "Okuyucuya Ulaşılamadı. Lütfen Personellerden Destek Alınız.")
                }
            }
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
