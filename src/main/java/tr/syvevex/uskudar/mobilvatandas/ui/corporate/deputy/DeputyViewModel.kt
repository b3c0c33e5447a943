/*
 * Loads deputy entries through Repository and exposes them to DeputyFragment as LiveData, together
 * with a loading flag and error pairs. fetchData raises the loading flag and requests the data
 * through a callback. The callback flattens the result into Content items and clears the flag. If
 * the request call throws, fetchData publishes an empty list and an error code with the exception
 * text, and clears loading.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.deputy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.DeputyMayorCallback
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.DeputyList
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class DeputyViewModel : ViewModel() {

    /**
     * Lives in the view model rather than the fragment, so it survives view recreation. The
     * fragment sets it to true before calling fetchData.
     */
    public val initialValueLoaded: MutableLiveData<Boolean> = MutableLiveData(false)
    public val response: MutableLiveData<List<Content>> = MutableLiveData()
    public val loading: MutableLiveData<Boolean> = MutableLiveData()
    public val error: MutableLiveData<Pair<Int, String>> = MutableLiveData()

    private fun stopOnError(code: Int, error: String) {
        this.error.value = Pair(code, error)
        loading.value = false
    }


    public fun fetchData() {

        loading.value = true

        try {
            Repository.getInstance().getDeputies(object : DeputyMayorCallback {

                override fun onSuccess(entity: DeputyList?) {

                    val contentList = ArrayList<Content>()
                    // A null entity or a null list gives an empty result. Entries whose
                    // wPresidency is null are skipped, so three raw entries with one null give two
                    // items.
                    val rawList = entity?.wPresidencyList ?: ArrayList()

                    rawList.forEach { rawData ->
                        rawData.wPresidency?.let { contentList.add(it) }
                    }

                    // This uses setValue, so the callback is expected to arrive on the main
                    // thread.
                    response.value = contentList
                    loading.value = false
                }
            })
        } catch (e: Exception) {
            response.value = ArrayList()
            stopOnError(ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
        }
    }
}
