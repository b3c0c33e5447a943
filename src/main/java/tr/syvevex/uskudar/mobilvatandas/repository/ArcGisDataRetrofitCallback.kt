/*
 * Passes an EsriPoint response body to EsriPointCallback.onSuccess, and sends network failures to
 * onError with code 1000.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.EsriPointCallback
import tr.syvevex.uskudar.mobilvatandas.model.EsriPoint

class ArcGisDataRetrofitCallback(var callback: EsriPointCallback): Callback<EsriPoint> {

    override fun onResponse(call: Call<EsriPoint>, response: Response<EsriPoint>) {
        callback.onSuccess(response.body())
    }

    override fun onFailure(call: Call<EsriPoint>, t: Throwable) {
        t.printStackTrace()
        // The throwable's message may be null, so onError can receive null text.
        callback.onError(1000, t.message)
    }
}
