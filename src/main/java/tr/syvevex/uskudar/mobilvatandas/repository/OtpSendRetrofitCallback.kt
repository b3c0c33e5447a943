package tr.syvevex.uskudar.mobilvatandas.repository

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.SimpleCallback
import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse

class OtpSendRetrofitCallback(var callback: SimpleCallback): Callback<Any> {

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // 404 and 401 map to fixed messages before the body is looked at.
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
                            // string() consumes the error stream, so it can be read only once.
                            // Gson returns null for a null errorBody.
                            // A body that is not JSON, such as a proxy's error page, gives null as well.
                            try { gson.fromJson(response.errorBody()?.string(), AuthResponse::class.java) } catch (e: JsonSyntaxException) { null }
                        } else {
                            gson.fromJson(gson.toJson(response.body()), AuthResponse::class.java)
                        }

                if ((serviceResult != null) && !serviceResult.errors.isNullOrEmpty()) {
                    callback.onError(response.code(), serviceResult.errors?.first())
                } else {
                    callback.onError(response.code(), "Kişi kaydı bulunamadı. Lütfen personellerden destek alınız.")
                }
            }
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        // 1000 lies outside the HTTP status range, so transport failures stay distinguishable from
        // server codes.
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
