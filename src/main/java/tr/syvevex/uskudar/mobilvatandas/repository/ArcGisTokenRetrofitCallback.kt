/*
 * Passes an AuthResponse body to ArcgisTokenCallback.onSuccess, and sends network failures to
 * onError with code 1000.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.ArcgisTokenCallback
import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse

class ArcGisTokenRetrofitCallback(var callback: ArcgisTokenCallback): Callback<AuthResponse> {

    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        // Every HTTP status lands here, and an error status gives a null body rather than a call
        // to onError.
        callback.onSuccess(response.body())
    }

    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
