/*
 * Fetches a mayor content page by id through the Repository singleton and publishes the progress,
 * the result and any error as LiveData for the fragment. fetchData raises loading, and the success
 * callback stores the result and lowers it. initialValueLoaded is read and set only by the
 * fragment.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.mayor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.StringCallback
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class MayorDetailViewModel: ViewModel() {

    val initialValueLoaded = MutableLiveData(false)

    val response = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Pair<Int, String>>()

    /**
     * Sets the error before lowering loading, so the fragment reports the error before hiding the
     * overlay.
     */
    private fun stopOnError(logCode: Int, exception: String) {
        error.value = Pair(logCode, exception)
        loading.value = false
    }


    fun fetchData(id: String) {

        // Setting value must happen on the main thread, so fetchData and the callback must both
        // run there.
        loading.value = true

        // Catches only exceptions thrown synchronously while starting the request.
        try {
        Repository.getInstance().getAboutMayor(
            aboutId = id,
            callback = object: StringCallback {
                override fun onSuccess(resultString: String?) {

                    // A null result is treated as empty by the fragment, which then loads nothing.
                    response.value = resultString
                    loading.value = false
                }
            }
        )
    } catch (ex: Exception) {
        stopOnError(ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(ex))
        ex.printStackTrace()
    }
    }
}
