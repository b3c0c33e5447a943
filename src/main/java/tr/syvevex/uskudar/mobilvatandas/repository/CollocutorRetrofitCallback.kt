/*
 * Reports a BridgeUserEntity reply as success only when its code field is 0. Other codes and
 * network failures go to BridgeCallback.onError.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.BridgeCallback
import tr.syvevex.uskudar.mobilvatandas.model.BridgeUserEntity

class CollocutorRetrofitCallback(var callback: BridgeCallback): Callback<BridgeUserEntity> {

    override fun onResponse(call: Call<BridgeUserEntity>, response: Response<BridgeUserEntity>) {
        val result = response.body()
        // A null body makes result?.code null, which fails this check, so onError receives (null,
        // null).
        if (result?.code == 0) {
            callback.onSuccess(result)
        } else {
            callback.onError(result?.code, result?.description)
        }
    }

    override fun onFailure(call: Call<BridgeUserEntity>, t: Throwable) {
        t.printStackTrace()
        callback.onError(1000, t.message)
    }
}
