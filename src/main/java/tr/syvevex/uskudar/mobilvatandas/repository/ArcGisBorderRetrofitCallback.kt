/*
 * Passes an EsriPolygon response body to EsriPolygonCallback.onSuccess, and sends network failures
 * to onError with code 1000.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.EsriPolygonCallback
import tr.syvevex.uskudar.mobilvatandas.model.EsriPolygon

class ArcGisBorderRetrofitCallback(var callback: EsriPolygonCallback): Callback<EsriPolygon> {

    override fun onResponse(call: Call<EsriPolygon>, response: Response<EsriPolygon>) {
        // This runs for every HTTP status, and a non-2xx response delivers a null body here.
        callback.onSuccess(response.body())
    }

    override fun onFailure(call: Call<EsriPolygon>, t: Throwable) {
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
