/*
 * Holds the street list, loading flag and error for the street screen across view recreation. The
 * fragment sets districtId, type and the session parameters, then calls fetchData. Every
 * repository outcome ends with loading false, and every failure also clears the list.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online.address

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.StreetListCallback
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.Street
import tr.syvevex.uskudar.mobilvatandas.model.StreetListEntity
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class StreetViewModel: ViewModel() {
    /**
     * Passed to the repository as it stands, so it is null if fetchData runs before
     * setSessionParameters.
     */
    private var _sp = MutableLiveData<SessionParameters>()
    val initialValueLoaded = MutableLiveData(false)
    val response = MutableLiveData<ArrayList<Street>>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Pair<Int, String>>()
    val districtId = MutableLiveData<Int>()
    val type = MutableLiveData<Int>()

    fun setSessionParameters(sp: SessionParameters) {
        _sp.value = sp
    }

    /**
     * The error is published before loading turns false, so observers see the error before the
     * overlay is hidden.
     */
    private fun stopOnError(code: Int, message: String) {
        error.value = Pair(code, message)
        loading.value = false
    }

    fun fetchData() {
        loading.value = true
        Repository.getInstance().getStreetList(districtId.value, _sp.value, object : StreetListCallback {
            override fun onSuccess(streetListEntity: StreetListEntity?) {
                // Only code 0 counts as success. A null entity or any other code takes the failure
                // branch, and a null code falls back to ErrorLogCode.onErrorThrowned.
                if (streetListEntity?.code == 0) {
                    // Null data becomes an empty list, so the adapter always receives a non-null
                    // list.
                    response.value = ArrayList(streetListEntity.data ?: listOf<Street>())
                    loading.value = false
                } else {
                    response.value = arrayListOf()
                    stopOnError(streetListEntity?.code ?: ErrorLogCode.onErrorThrowned.value, "Teknik bir hata nedeniyle işleminiz tamamlanamamamıştır.")
                }
            }
            override fun onError(code: Int?, message: String?) {
                response.value = arrayListOf()
                stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
            }
            override fun onErrorThrowned(message: String) {
                response.value = arrayListOf()
                stopOnError(ErrorLogCode.onErrorThrowned.value, message)
            }
        })
    }
}
