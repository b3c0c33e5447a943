/*
 * Holds the state for an online request screen and runs its repository calls, each of which sets
 * loading to true and then publishes either a result or an error. Every call except authenticate
 * reads the session parameters stored by setSessionParameters, so that method has to be called
 * first. Each call passes the repository an anonymous callback that writes its result LiveData. On
 * failure the callback clears that result and routes through stopOnError. Observers can tell a
 * call has finished by loading returning to false.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online.request

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.BridgeCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ResponseCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.TaskCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.TaskListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.WebTicketCallback
import tr.syvevex.uskudar.mobilvatandas.model.BridgeUser
import tr.syvevex.uskudar.mobilvatandas.model.BridgeUserEntity
import tr.syvevex.uskudar.mobilvatandas.model.RequestInsertParameters
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.SimpleResponse
import tr.syvevex.uskudar.mobilvatandas.model.Task
import tr.syvevex.uskudar.mobilvatandas.model.TaskEntity
import tr.syvevex.uskudar.mobilvatandas.model.TaskListEntity
import tr.syvevex.uskudar.mobilvatandas.model.WebTicketEntity
import tr.syvevex.uskudar.mobilvatandas.model.WebTicketUser
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class RequestViewModel : ViewModel() {
    /**
     * Set only through setSessionParameters and read at call time, so a later call picks up a new
     * value straight away.
     */
    private var _sp = MutableLiveData<SessionParameters>()

    val initialValueLoaded = MutableLiveData(false)

    val response = MutableLiveData<WebTicketUser>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Pair<Int, String>>()

    val taskList = MutableLiveData<List<Task>>()
    val hasTask = MutableLiveData<Boolean>()
    val bridgeUser = MutableLiveData<BridgeUser>()
    val collocutor = MutableLiveData<BridgeUser>()

    /**
     * Read together with trackingNumber when getTask runs, so both must be set before that call.
     */
    val identityNumber = MutableLiveData<Long>()
    val trackingNumber = MutableLiveData<Int>()

    val type = MutableLiveData<Int>()
    val completed = MutableLiveData<Int?>()

    val parameters = MutableLiveData<RequestInsertParameters>()
    val parametersChanged = MutableLiveData<Boolean>()

    fun setSessionParameters(sp: SessionParameters) {
        _sp.value = sp
    }

    /**
     * Publishes the error before clearing loading, so an observer that reacts to loading going
     * false can already read the error pair.
     */
    private fun stopOnError(code: Int, message: String) {
        error.value = Pair(code, message)
        loading.value = false
    }

    /**
     * The default argument is evaluated on each call, so calling with no argument uses whatever
     * session is stored at that moment.
     */
    fun authenticate(sp: SessionParameters? = _sp.value) {
        loading.value = true
        Repository.getInstance().authenticate(sp, object : WebTicketCallback {
            override fun onSuccess(entity: WebTicketEntity?) {
                // A result counts as success only when the entity is present and its code is 0;
                // any other code is reported with the fixed technical-error message.
                if (entity != null && entity.code == 0) {
                    response.value = entity.data
                    loading.value = false
                } else {
                    response.value = null
                    // A null entity has no code, so the generic onErrorThrowned value is used
                    // instead.
                    val code = entity?.code ?: ErrorLogCode.onErrorThrowned.value
                    stopOnError(code, "Teknik bir hata nedeniyle işleminiz tamamlanamamamıştır.")
                }
            }

            override fun onError(code: Int?, message: String?) {
                response.value = null
                // The string template turns a null message into the text null followed by a
                // period.
                stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
            }

            override fun onErrorThrowned(message: String) {
                response.value = null
                stopOnError(ErrorLogCode.onErrorThrowned.value, message)
            }
        })
    }

    fun getTask() {
        loading.value = true
        // Sends the identity and tracking numbers as they are, even if either is null.
        Repository.getInstance().getTask(identityNumber.value, trackingNumber.value, _sp.value, object : TaskCallback {
            override fun onSuccess(entity: TaskEntity?) {
                if (entity != null && entity.code == 0) {
                    hasTask.value = true
                    loading.value = false
                } else {
                    val code = entity?.code ?: ErrorLogCode.onErrorThrowned.value
                    stopOnError(code, "Teknik bir hata nedeniyle işleminiz tamamlanamamamıştır.")
                    // hasTask becomes false when the server answers with a non-zero code and null
                    // when the call itself fails, so observers can tell the two cases apart.
                    hasTask.value = false
                }
            }

            override fun onError(code: Int?, message: String?) {
                hasTask.value = null
                stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
            }

            override fun onErrorThrowned(message: String) {
                hasTask.value = null
                stopOnError(ErrorLogCode.onErrorThrowned.value, message)
            }
        })
    }

    fun authenticateMember() {
        loading.value = true
        Repository.getInstance().authenticateMember(_sp.value, object : BridgeCallback {
            override fun onSuccess(entity: BridgeUserEntity?) {
                if (entity != null && entity.code == 0) {
                    bridgeUser.value = entity.data
                    loading.value = false
                } else {
                    bridgeUser.value = null
                    val code = entity?.code ?: ErrorLogCode.onErrorThrowned.value
                    stopOnError(code, "Teknik bir hata nedeniyle işleminiz tamamlanamamamıştır.")
                }
            }

            override fun onError(code: Int?, message: String?) {
                bridgeUser.value = null
                stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
            }

            override fun onErrorThrowned(message: String) {
                bridgeUser.value = null
                stopOnError(ErrorLogCode.onErrorThrowned.value, message)
            }
        })
    }

    fun insertTask() {
        loading.value = true
        Repository.getInstance().insertTask(parameters.value, _sp.value, object : ResponseCallback {
            override fun onSuccess(entity: SimpleResponse?) {
                // No code check is made here, and completed becomes null when the entity is
                // absent.
                completed.value = entity?.data
                loading.value = false
            }

            override fun onError(code: Int?, message: String?) {
                when (code) {
                    // Code 414: retry the insert with auto close enabled
                    414 -> {
                        // Changes the existing parameters object in place without assigning it to
                        // parameters again, so observers of parameters are not notified of the
                        // flag change.
                        parameters.value?.autoClose = true
                        insertTask()
                    }

                    else -> {
                        completed.value = null
                        stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
                    }
                }
            }

            override fun onErrorThrowned(message: String) {
                completed.value = null
                stopOnError(ErrorLogCode.onErrorThrowned.value, message)
            }
        })
    }

    fun getCollocutor(identityNumber: String?) {
        loading.value = true
        Repository.getInstance().getCollocutor(identityNumber, _sp.value, object : BridgeCallback {
            override fun onSuccess(entity: BridgeUserEntity?) {
                // Unlike the other calls, the entity code is not checked here, and the collocutor
                // is published as returned.
                collocutor.value = entity?.data
                loading.value = false
            }

            override fun onError(code: Int?, message: String?) {
                collocutor.value = null
                stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
            }

            override fun onErrorThrowned(message: String) {
                collocutor.value = null
                stopOnError(ErrorLogCode.onErrorThrowned.value, message)
            }
        })
    }

    fun getTaskList(collocutorId: Int?) {
        loading.value = true
        Repository.getInstance().getTaskList(collocutorId, _sp.value, object : TaskListCallback {
            override fun onSuccess(entity: TaskListEntity?) {
                // The else branch covers both a non-zero code and a null entity, since
                // entity?.code is null in the second case.
                when (entity?.code) {
                    0 -> {
                        // A successful response with no list still publishes an empty list, so
                        // observers never receive null from this method.
                        taskList.value = entity?.data?.list ?: ArrayList()
                        loading.value = false
                    }
                    else -> {
                        // Every failure path publishes an empty list rather than null, so a list
                        // view bound to taskList simply clears. For example, a response with code
                        // 5 yields an empty list and the error pair 5 with the technical-error
                        // message.
                        taskList.value = ArrayList()
                        val code = entity?.code ?: ErrorLogCode.onErrorThrowned.value
                        stopOnError(code, "Teknik bir hata nedeniyle işleminiz tamamlanamamamıştır.")
                    }
                }
            }

            override fun onError(code: Int?, message: String?) {
                taskList.value = ArrayList()
                stopOnError(code ?: ErrorLogCode.onErrorThrowned.value, "$message.")
            }

            override fun onErrorThrowned(message: String) {
                taskList.value = ArrayList()
                stopOnError(ErrorLogCode.onErrorThrowned.value, message)
            }
        })
    }
}
