/*
 * Loads the parliament council list through the Repository singleton and publishes it, along with
 * loading and error state, as LiveData for ParliamentFragment. fetchData raises loading, and the
 * success callback fills response and lowers loading.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.parliament

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.ParliamentCallback
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.ParliamentList
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class ParliamentViewModel : ViewModel() {
    /**
     * The fragment reads and sets this flag so that data is requested once per view model.
     */
    val initialValueLoaded = MutableLiveData(false)
    val response = MutableLiveData<MutableList<Content>>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Pair<Int, String>>()

    private fun stopOnError(code: Int, message: String) {
        error.value = Pair(code, message)
        loading.value = false
    }

    fun fetchData() {
        loading.value = true
        try {
            val repository: Repository = Repository.getInstance()
            repository.getParliament(object : ParliamentCallback{
                override fun onSuccess(entity: ParliamentList?) {
                    // Only non-null council entries are kept, so three items with one null council
                    // give a list of two, and a null entity gives an empty list.
                    val list: MutableList<Content> = ArrayList()
                    val councilList = entity?.councilList ?: ArrayList()
                    for (item in councilList) {
                        item.council?.let { list.add(it) }
                    }
                    response.value = list
                    loading.value = false
                }
            })
        } catch (e: Exception) {
            // This runs only for exceptions thrown while getting the repository or starting the
            // request, and it publishes an empty list, an error pair and loading false.
            response.value = ArrayList()
            stopOnError(ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
        }
    }
}
