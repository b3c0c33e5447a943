package tr.syvevex.uskudar.mobilvatandas.repository

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.MembershipCallback
import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse
import tr.syvevex.uskudar.mobilvatandas.model.Membership

class MembershipRetrofitCallback(var callback: MembershipCallback): Callback<Membership> {

    override fun onResponse(call: Call<Membership>, response: Response<Membership>) {
        val result = response.body()
        // 404 and 401 stop here with fixed messages, and the body is not consulted for them.
        if (response.code() == 404) {
            callback.onError(response.code(), "Örnekkent yönetimi ile iletişim sağlanamadı. Lütfen personellerden destek alınız.")
        } else if (response.code() == 401) {
            callback.onError(response.code(), "Oturum süreniz dolmuş. Kart hesabınınız ile tekrar gisiş yapınız.")
        } else {
            // Only 200 with a body counts. Any other status, including other 2xx codes, goes to
            // error parsing.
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
                            // The error stream is read once by string(). If errorBody is null,
                            // Gson returns null and the fallback message below is used.
                            // A body that is not JSON, such as a proxy's error page, gives null as well.
                            try { gson.fromJson(response.errorBody()?.string(), AuthResponse::class.java) } catch (e: JsonSyntaxException) { null }
                        } else {
                            // A returned body is re-serialized and read as AuthResponse to pick up
                            // its errors list.
                            gson.fromJson(gson.toJson(response.body()), AuthResponse::class.java)
                        }

                if ((serviceResult != null) && !serviceResult.errors.isNullOrEmpty()) {
                    callback.onError(response.code(), serviceResult.errors?.first())
                } else {
                    callback.onError(response.code(), "Abonelik bilgisi bulunamadı.")
                }
            }
        }
    }

    override fun onFailure(call: Call<Membership>, t: Throwable) {
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
