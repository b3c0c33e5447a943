/*
 * Passes an EsriPolygon body to EsriPolygonCallback.onSuccess, and sends network failures to
 * onError with code 1000, in the same way as ArcGisBorderRetrofitCallback.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.EsriPolygonCallback
import tr.syvevex.uskudar.mobilvatandas.model.EsriPolygon

class GatherAreaRetrofitCallback(var callback: EsriPolygonCallback): Callback<EsriPolygon> {

    override fun onResponse(call: Call<EsriPolygon>, response: Response<EsriPolygon>) {
        callback.onSuccess(response.body())
    }

    override fun onFailure(call: Call<EsriPolygon>, t: Throwable) {
        t.printStackTrace()
        // 1000 lies outside the range of HTTP status codes.
        callback.onError(1000, t.message)
    }
}
