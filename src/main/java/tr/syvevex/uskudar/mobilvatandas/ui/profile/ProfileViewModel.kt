package tr.syvevex.uskudar.mobilvatandas.ui.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Calendar
import kotlin.text.drop
import kotlin.text.startsWith
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.HistoryCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.MembershipCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.MembershipsCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.SimpleCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.TokenCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.UserCallback
import tr.syvevex.uskudar.mobilvatandas.model.AccessToken
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.History
import tr.syvevex.uskudar.mobilvatandas.model.Membership
import tr.syvevex.uskudar.mobilvatandas.model.User
import tr.syvevex.uskudar.mobilvatandas.model.toISO
import tr.syvevex.uskudar.mobilvatandas.repository.Repository
import kotlin.Pair

class ProfileViewModel : ViewModel() {

    /** Holds the user's data. */
    val user = MutableLiveData<User>()

    /** Initially the value is false. */
    val initialValueLoaded = MutableLiveData(false)

    /** Holds the user's verification request state.
     * Initially the value is null then it will be set to [Boolean] after API response is received from server.
     * Values:
     * 1. null: STARTED STATE.
     * 2. true: SUCCESS STATE.
     * 3. false: ERROR STATE.
     * */
    val response = MutableLiveData<Boolean>()

    /** Holds the user's verification state.
     * Initially the value is null then it will be set to [Boolean] after API response is received from server.
     * Values:
     * 1. null: STARTED STATE.
     * 2. true: SUCCESS STATE.
     * 3. false: ERROR STATE.
     * */
    val verified = MutableLiveData<Boolean>()

    /** Holds the user's loading state. */
    val loading = MutableLiveData<Boolean>()

    /** Pair of Error Code & Error Message. */
    val error = MutableLiveData<Pair<Int, String?>>()

    val timeRemaining = MutableLiveData<Int>()

    /** Holds the user's identity number
     * Type: String
     * Example: 11111111111 */
    val identityNumber = MutableLiveData<String>()

    /** Holds the user's phone number
     *  Type: String
     *  Example: +905550000000 */
    val phoneNumber = MutableLiveData<String>()

    /** Holds the user's entered code for SMS verification
     *  Type: String
     *  Example: 123456 */
    val code = MutableLiveData<String>()

    /** User's access token from server */
    val accessToken = MutableLiveData<String>()

    /** 2 duruma sahip olabilir:
     * 1. True:     Verify tuşuna basıldı, SMS Code bekleniyor.
     * 2. False:    Sayfa yeniden açıldı, daha önce sms code girilmiş olabilir.
     * */
    val isWaitingForSmsCode = MutableLiveData(false)

    /** Holds the user's history. */
    val history = MutableLiveData<List<History>>()

    /** Holds the system's memberships. */
    val memberships = MutableLiveData<List<Membership>>()

    /** Holds the user's membership (library). */
    val membership = MutableLiveData<Membership>()

    /** In case of any error, stop the current execution and notify. */
    private fun stopOnError(code: Int, message: String?) {
       // The error is posted before loading turns false, so observers of error see it before the
       // loading state clears.
       this.error.value = code to message
       this.loading.value = false
   }

    /** [Verification Step 1] This method is sending user's data such as ID number and phone number to server to send SMS code. */
    fun verifyUser() {
        loading.value = true
        // A missing phone number is sent as an empty string, and the identity number is handled
        // the same way.
        val phone = validatePhoneNumber(phoneNumber.value ?: "")
        // Every callback here assigns LiveData.value directly, which LiveData allows only on the
        // main thread, so the Repository must deliver callbacks there.
        Repository.getInstance().verifyUser(
            identityNumber.value ?: "",
            phone,
            object: SimpleCallback {
            override fun onSuccess() {
                response.value = true
                loading.value = false
            }

            override fun onError(code: Int?, message: String?) {
                // The result flag is set before stopOnError, so the failed state is visible by the
                // time loading turns false.
                response.value = false
                // A null code from the server falls back to ErrorLogCode.onErrorThrowned, so error
                // always carries a non-null Int.
                stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, message)
            }

            override fun onErrorThrowned(message: String) {
                response.value = false
                stopOnError(ErrorLogCode.onErrorThrowned.value, message)
            }

        })
    }

    /** [Verification Step 2] Send SMS code to server for verification. */
    fun sendCode() {
        loading.value = true
        val phone = validatePhoneNumber(phoneNumber.value ?: "")
        Repository.getInstance().sendCode(
            identityNumber.value ?: "",
            phone,
            code.value ?: "",
            object: TokenCallback {
                override fun onSuccess(entity: AccessToken?) {
                    verified.value = true
                    // A null entity still counts as verified, with accessToken set to null.
                    accessToken.value = entity?.accessToken
                    loading.value = false
                }

                override fun onError(code: Int?, message: String?) {
                    verified.value = false
                    // A null message is interpolated as the text "null.".
                    stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
                }

                override fun onErrorThrowned(message: String) {
                    verified.value = false
                    stopOnError(ErrorLogCode.onErrorThrowned.value, message)
                }

            })
    }

    /** Load user's data using their access token. */
    fun getUser() {
        loading.value = true
        Repository.getInstance().getUser(
            accessToken.value ?: "",
            object : UserCallback {
                override fun onSuccess(entity: User?) {
                    // Replaces any createdAt from the response with the current time in
                    // Constants.locale.
                    entity?.apply { createdAt = Calendar.getInstance(Constants.locale).time.toISO() }
                    // Copies the token into the User because getHistory, getMemberships and
                    // getMembership read it from user.value. Until getUser succeeds, those calls
                    // send an empty token.
                    entity?.apply { accessToken = this@ProfileViewModel.accessToken.value }
                    user.value = entity
                    loading.value = false
                }

                override fun onError(code: Int?, message: String?) {
                    // Clearing the user also clears the token that the later history and
                    // membership calls depend on.
                    user.value = null
                    stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
                }

                override fun onErrorThrowned(message: String) {
                    user.value = null
                    stopOnError(ErrorLogCode.onErrorThrowned.value, message)
                }
            }
        )
    }

    /** Load user's history. */
    fun getHistory() {
        loading.value = true
        Repository.getInstance().getHistory(
            user.value?.accessToken ?: "",
            object : HistoryCallback {
                override fun onSuccess(entity: List<History>) {
                    history.value = entity
                    loading.value = false
                }

                override fun onError(code: Int?, message: String?) {
                    // On failure, observers get an empty list rather than a stale one, so the
                    // screen can always render a list.
                    history.value = arrayListOf()
                    stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
                }

                override fun onErrorThrowned(message: String) {
                    history.value = arrayListOf()
                    stopOnError(ErrorLogCode.onErrorThrowned.value, message)
                }

            }
        )
    }

    /** Load memberships. */
    fun getMemberships() {
        loading.value = true
        Repository.getInstance().getMemberships(
            user.value?.accessToken ?: "",
            object : MembershipsCallback {
                override fun onSuccess(entity: List<Membership>) {
                    memberships.value = entity
                    loading.value = false
                }

                override fun onError(code: Int?, message: String?) {
                    memberships.value = arrayListOf()
                    stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
                }

                override fun onErrorThrowned(message: String) {
                    memberships.value = arrayListOf()
                    stopOnError(ErrorLogCode.onErrorThrowned.value, message)
                }
            }
        )
    }

    /** Get user's library membership info using membership id. */
    fun getMembership(id: Int?) {
        loading.value = true
        Repository.getInstance().getMembership(
            user.value?.accessToken ?: "",
            id,
            object : MembershipCallback {
                // A null membership is accepted as success and simply clears the shown membership.
                override fun onSuccess(entity: Membership?) {
                    membership.value = entity
                    loading.value = false
                }

                override fun onError(code: Int?, message: String?) {
                    membership.value = null
                    stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
                }

                override fun onErrorThrowned(message: String) {
                    membership.value = null
                    stopOnError(ErrorLogCode.onErrorThrowned.value, message)
                }

        })
    }

    /** Strips the "+90" / "90" country code or a leading "0" from the phone number. */
    private fun validatePhoneNumber(phone: String): String {
        // Only one prefix is removed, checked in this order: "+905550000000" and "05550000000"
        // both become "5550000000", while "+9005..." becomes "05...". An empty string is returned
        // unchanged.
        return when {
            phone.startsWith("+90") -> phone.drop(3)
            phone.startsWith("90") -> phone.drop(2)
            phone.startsWith("0") -> phone.drop(1)
            else -> phone
        }
    }

}
