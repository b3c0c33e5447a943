package tr.syvevex.uskudar.mobilvatandas.repository

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.UserCallback
import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse
import tr.syvevex.uskudar.mobilvatandas.model.User

class UserRetrofitCallback(var callback: UserCallback): Callback<User> {

    override fun onResponse(call: Call<User>, response: Response<User>) {
        val result = response.body()
        // 404 and 401 are decided by status alone, with fixed messages.
        if (response.code() == 404) {
            callback.onError(response.code(), "Örnekkent yönetimi ile iletişim sağlanamadı. Lütfen personellerden destek alınız.")
        } else if (response.code() == 401) {
            callback.onError(response.code(), "Oturum süreniz dolmuş. Kart hesabınınız ile tekrar gisiş yapınız.")
        } else {
            // Success also requires an empty errors list. A 200 that carries errors is treated as
            // a failure, and its first error is reported below.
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
                            // string() reads the error stream once. With a null errorBody, Gson
                            // returns null and the fixed message follows.
                            // A body that is not JSON, such as a proxy's error page, gives null as well.
                            try { gson.fromJson(response.errorBody()?.string(), AuthResponse::class.java) } catch (e: JsonSyntaxException) { null }
                        } else {
                            // A returned body is re-serialized and read as AuthResponse, so its
                            // errors field is picked up.
                            gson.fromJson(gson.toJson(response.body()), AuthResponse::class.java)
                        }

                if ((serviceResult != null) && !serviceResult.errors.isNullOrEmpty()) {
                    callback.onError(response.code(), serviceResult.errors?.first())
                } else {
                    callback.onError(response.code(), "Kullanıcı bulunamadı.")
                }
            }
        }
    }

    override fun onFailure(call: Call<User>, t: Throwable) {
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
