package tr.syvevex.uskudar.mobilvatandas.repository

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.HistoryCallback
import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse
import tr.syvevex.uskudar.mobilvatandas.model.History

class HistoryRetrofitCallback(var callback: HistoryCallback): Callback<List<History>> {

    override fun onResponse(call: Call<List<History>>, response: Response<List<History>>) {
        val result = response.body()
        if (response.code() == 404) {
            // 404 and 401 get fixed messages before the body is examined, even if one was
            // returned.
            callback.onError(response.code(), "Örnekkent yönetimi ile iletişim sağlanamadı. Lütfen personellerden destek alınız.")
        } else if (response.code() == 401) {
            callback.onError(response.code(), "Oturum süreniz dolmuş. Kart hesabınınız ile tekrar gisiş yapınız.")
        } else {
            // Success needs exactly 200 and a non-null body. Other codes, including 204, fall
            // through to error parsing.
            if (response.code() == 200 && (result != null)) {
                callback.onSuccess(result)
            } else {
                val gsonBuilder = GsonBuilder()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.serializeNulls()
                val gson = gsonBuilder.create()

                // Read the server's error list from the error body or the returned body
                val serviceResult =
                        if (response.body() == null) {
                            // string() consumes the error stream, so it can be read only once. A
                            // null string makes Gson return null, which leads to the fallback
                            // message.
                            // A body that is not JSON, such as a proxy's error page, gives null as well.
                            try { gson.fromJson(response.errorBody()?.string(), AuthResponse::class.java) } catch (e: JsonSyntaxException) { null }
                        } else {
                            gson.fromJson(gson.toJson(response.body()), AuthResponse::class.java)
                        }

                if ((serviceResult != null) && !serviceResult.errors.isNullOrEmpty()) {
                    callback.onError(response.code(), serviceResult.errors?.first())
                } else {
                    callback.onError(response.code(), "Geçmiş kaydınız bulunamadı.")
                }
            }
        }
    }

    override fun onFailure(call: Call<List<History>>, t: Throwable) {
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
