/*
 * Holds the LiveData state for the management list screen and the single management screen.
 * fetchData and get both set loading to true, then call Repository with a callback. On success
 * they publish the result and clear loading. If the call throws, they publish an empty or null
 * result and report the exception through stopOnError.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.management

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.Pair
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.ManagementCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ManagementListCallback
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.ManagementItem
import tr.syvevex.uskudar.mobilvatandas.model.ManagementList
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class ManagementViewModel : ViewModel() {
    /**
     * The fragment reads and sets this flag so the list is requested once for the life of this
     * ViewModel.
     */
    val initialValueLoaded = MutableLiveData(false)
    val response = MutableLiveData<List<Content>?>()
    val management = MutableLiveData<Content?>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Holds an error code and message; the fragment sets it back to null after it shows the error.
     */
    val error = MutableLiveData<Pair<Int, String>>()

    /**
     * Sets error before loading, so observers see the error while the loading flag is still true.
     */
    private fun stopOnError(code: Int, message: String){
        error.value = Pair(code, message)
        loading.value = false
    }

    fun fetchData(){
        loading.value = true
        try {
            // The try covers only exceptions thrown while this call runs, not anything thrown
            // later inside the callback.
            Repository.getInstance().getManagementList(object : ManagementListCallback{
                override fun onSuccess(entity: ManagementList?) {
                    val list = ArrayList<Content>()
                    // A null entity or list gives an empty list. Each mudur is added as it is; a
                    // missing one is skipped.
                    entity?.mudurlukList?.forEach {
                        it.mudur?.let { mudur -> list.add(mudur) }
                    }
                    response.value = list
                    loading.value = false
                }
            })
        } catch (e: Exception) {
            // Clears the shown list before the error is reported.
            response.value = ArrayList()
            stopOnError(ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
        }
    }

    fun get(id: String?) {
        loading.value = true
        try {
            // id is passed on unchanged, even when it is null.
            Repository.getInstance().getManagement(id, object : ManagementCallback{
                override fun onSuccess(entity: ManagementItem?) {
                    // A null entity or an empty or null content gives null.
                    management.value = entity?.content?.firstOrNull()
                    loading.value = false
                }
            })
        } catch (e: Exception) {
            // Clears any earlier item so it is not shown after a failure.
            management.value = null
            stopOnError(ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
        }
    }
}
