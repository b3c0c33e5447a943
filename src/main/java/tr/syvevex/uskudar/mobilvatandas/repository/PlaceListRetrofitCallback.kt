/*
 * Passes a PlaceListEntity body to PlaceListCallback.onSuccess, and sends network failures to
 * onError with code 1000.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.PlaceListCallback
import tr.syvevex.uskudar.mobilvatandas.model.PlaceListEntity

class PlaceListRetrofitCallback(var callback: PlaceListCallback): Callback<PlaceListEntity> {

    override fun onResponse(call: Call<PlaceListEntity>, response: Response<PlaceListEntity>) {
        // No status or content check is made, so a non-2xx reply delivers a null body.
        callback.onSuccess(response.body())
    }

    override fun onFailure(call: Call<PlaceListEntity>, t: Throwable) {
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
