/*
 * Holds the district list state and issues one repository request per fetchData call. The fragment
 * sets townId, type and the session parameters before calling fetchData. Every callback path sets
 * response and turns loading off, and failures also post a code and message pair to error. Because
 * results are assigned with value, the callbacks must arrive on the main thread.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online.address

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.DistrictListCallback
import tr.syvevex.uskudar.mobilvatandas.model.District
import tr.syvevex.uskudar.mobilvatandas.model.DistrictListEntity
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class DistrictViewModel : ViewModel() {
    private var _sp = MutableLiveData<SessionParameters>()

    val initialValueLoaded = MutableLiveData(false)
    val response = MutableLiveData<ArrayList<District>>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Pair<Int, String>>()
    val townId = MutableLiveData<Int?>()
    val type = MutableLiveData<Int?>()

    fun setSessionParameters(sp: SessionParameters) {
        _sp.value = sp
    }

    private fun stopOnError(code: Int, message: String) {
        error.value = Pair(code, message)
        loading.value = false
    }

    fun fetchData() {
        loading.value = true

        val callback = object : DistrictListCallback {
            override fun onSuccess(entity: DistrictListEntity?) {
                // Only a non-null entity with code 0 counts as success; for example, code 5 gives
                // an empty list and error (5, the fixed message), while a null entity falls back
                // to ErrorLogCode.onErrorThrowned.
                if (entity == null || entity.code != 0) {
                    // The list is emptied before the error is posted, so the adapter drops stale
                    // items first.
                    response.value = ArrayList()
                    stopOnError(
                        entity?.code ?: ErrorLogCode.onErrorThrowned.value,
                        "Teknik bir hata nedeniyle i\u015fleminiz tamamlanamamam\u0131\u015ft\u0131r."
                    )
                    return
                }

                // Null data becomes an empty list rather than an error.
                val array = ArrayList<District>(entity.data ?: emptyList())
                response.value = array
                loading.value = false
            }

            override fun onError(code: Int?, message: String?) {
                response.value = ArrayList()
                stopOnError(
                    code ?: ErrorLogCode.onErrorThrowned.value,
                    message + "."
                )
            }

            override fun onErrorThrowned(message: String) {
                response.value = ArrayList()
                stopOnError(
                    ErrorLogCode.onErrorThrowned.value,
                    message
                )
            }
        }

        // The current townId and parameters are read at call time and may still be null if they
        // were not set beforehand.
        Repository.getInstance().getDistrictList(townId.value, _sp.value, callback)
    }
}
