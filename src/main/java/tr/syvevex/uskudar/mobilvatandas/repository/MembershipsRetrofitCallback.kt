package tr.syvevex.uskudar.mobilvatandas.repository

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.MembershipsCallback
import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse
import tr.syvevex.uskudar.mobilvatandas.model.Membership

class MembershipsRetrofitCallback(var callback: MembershipsCallback): Callback<List<Membership>> {

    override fun onResponse(call: Call<List<Membership>>, response: Response<List<Membership>>) {
        val result = response.body()
        if (response.code() == 404) {
            // 404 and 401 are reported with fixed messages before the body is considered.
            callback.onError(response.code(), "Örnekkent yönetimi ile iletişim sağlanamadı. Lütfen personellerden destek alınız.")
        } else if (response.code() == 401) {
            callback.onError(response.code(), "Oturum süreniz dolmuş. Kart hesabınınız ile tekrar gisiş yapınız.")
        } else {
            // Success requires exactly 200 and a non-null list. An empty list still counts as
            // success.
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
                            // string() drains the error stream, so it cannot be read a second
                            // time. A null errorBody makes Gson return null.
                            // A body that is not JSON, such as a proxy's error page, gives null as well.
                            try { gson.fromJson(response.errorBody()?.string(), AuthResponse::class.java) } catch (e: JsonSyntaxException) { null }
                        } else {
                            gson.fromJson(gson.toJson(response.body()), AuthResponse::class.java)
                        }

                // Only the first server error is shown. An empty or missing list gives the fixed
                // message.
                if ((serviceResult != null) && !serviceResult.errors.isNullOrEmpty()) {
                    callback.onError(response.code(), serviceResult.errors?.first())
                } else {
                    callback.onError(response.code(), "Abonelikleriniz bulunamadı.")
                }
            }
        }
    }

    override fun onFailure(call: Call<List<Membership>>, t: Throwable) {
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
