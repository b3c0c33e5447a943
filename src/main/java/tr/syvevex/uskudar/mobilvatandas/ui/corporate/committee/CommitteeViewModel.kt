/*
 * Loads committee entries from the Repository and exposes them, along with loading and error
 * state, as LiveData for the fragment. fetchData raises loading and, on success, turns each entry
 * into one Content before publishing the list and lowering loading. An exception from the request
 * publishes an empty list and an error pair instead.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.committee

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.CommitteeCallback
import tr.syvevex.uskudar.mobilvatandas.model.CommitteeList
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class CommitteeViewModel : ViewModel() {

    val initialValueLoaded = MutableLiveData(false)
    val response = MutableLiveData<List<Content>>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Holds an error code and message; the fragment sets it back to null once shown.
     */
    val error = MutableLiveData<Pair<Int, String>>()

    private fun stopOnError(code: Int, message: String) {
        error.value = Pair(code, message)
        loading.value = false
    }

    /**
     *
     * Veri dolduruldu.
     *
     * */
    fun fetchData() {
        loading.value = true
        try {
            Repository.getInstance().getCommittee(object : CommitteeCallback {
                override fun onSuccess(entity: CommitteeList?) {
                    val list = arrayListOf<Content>()
                    // A null entity yields an empty list, which the fragment ignores.
                    val committeeList = entity?.committeeList ?: arrayListOf()
                    for (contentList in committeeList) {
                        // wPresidency wins over council: an entry with both adds only wPresidency,
                        // and one with neither is skipped, so entries [presidency, council,
                        // neither] give two items.
                        when {
                            contentList.wPresidency != null -> {
                                list.add(contentList.wPresidency)
                            }
                            contentList.council != null -> {
                                list.add(contentList.council)
                            }
                        }
                    }
                    response.value = list
                    loading.value = false
                }
            })

        } catch (exception: Exception) {
            response.value = arrayListOf()
            val errorCode = ErrorLogCode.onErrorThrowned.value
            val message = Utilities.getStringFromException(exception)
            stopOnError(errorCode, message)
            exception.printStackTrace()
        }
    }

}
