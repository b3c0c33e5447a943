/*
 * Holds the observable state of the QR verification screen and runs one verification request
 * against the repository. Calling verify turns loading on, sends the user's access token, the
 * numeric code and the optional location to qrVerify, and waits for a SimpleCallback reply. On
 * success, response becomes true. On either error path, response becomes false and stopOnError
 * publishes an error pair and clears loading.
 */
package tr.syvevex.uskudar.mobilvatandas

import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.SimpleCallback
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class QRCodeViewModel: ViewModel() {

    val initialValueLoaded = MutableLiveData(false)
    val response = MutableLiveData(false)
    val loading = MutableLiveData(false)
    val activateReader = MutableLiveData(false)
    val error = MutableLiveData<Pair<Int, String>>()
    val townId = MutableLiveData<Int>()
    val type = MutableLiveData<Int>()
    val qrCode = MutableLiveData<String>()

    /**
     * Sets the error pair before clearing loading, so an observer sees the error by the time the
     * loading indicator stops; callers set response themselves first.
     */
    private fun stopOnError(code: Int, message: String) {
        error.value = Pair(code, message)
        loading.value = false
    }

    /**
     * A code that is not purely digits, such as "12a", reaches qrVerify as null. A missing user
     * sends an empty token, and a null code or message from onError falls back to
     * ErrorLogCode.onErrorThrowned and a fixed message.
     */
    fun verify(activity: QRCodeActivity, code: String, location: Location?) {
        loading.value = true
        val user = Utilities.getUser(activity)
        Repository.getInstance().qrVerify(user?.accessToken ?: "", code.toIntOrNull(), location, object: SimpleCallback {
            override fun onSuccess() {
                response.value = true
                loading.value = false
            }
            override fun onError(code: Int?, message: String?) {
                response.value = false
                stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, message ?: "Teknik bir hata nedeniyle işleminiz tamamlanamamamıştır.")
            }
            override fun onErrorThrowned(message: String) {
                response.value = false
                stopOnError(ErrorLogCode.onErrorThrowned.value, message)
            }
        })
    }

}
