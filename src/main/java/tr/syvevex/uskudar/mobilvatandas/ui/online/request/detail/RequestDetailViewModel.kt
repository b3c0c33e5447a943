/*
 * Loads a single request (task) through the Repository and turns it into titled sections of detail
 * rows for the detail screen. getTask marks loading and passes the current identityNumber,
 * trackingNumber and sessionParameters values to the repository, whichever they hold at call time,
 * including null. The values go in with a callback. On success with code 0, the Task is stored in
 * response. The three private builders then read response.value to produce the contact, address
 * and content rows, and attachments are added as a final section. Every failure path clears
 * response and goes through stopOnError, which publishes error and ends loading.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online.request.detail

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.ArrayList
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.TaskCallback
import tr.syvevex.uskudar.mobilvatandas.model.Attachment
import tr.syvevex.uskudar.mobilvatandas.model.DetailItem
import tr.syvevex.uskudar.mobilvatandas.model.DetailType
import tr.syvevex.uskudar.mobilvatandas.model.SectionedDetail
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.Task
import tr.syvevex.uskudar.mobilvatandas.model.TaskEntity
import tr.syvevex.uskudar.mobilvatandas.model.toDString
import tr.syvevex.uskudar.mobilvatandas.model.toDate
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class RequestDetailViewModel : ViewModel() {
    /**
     * Kept private and only written through setSessionParameters; getTask reads its current value
     * once per call.
     */
    private var sessionParameters: MutableLiveData<SessionParameters> =
        MutableLiveData<SessionParameters>()

    fun setSessionParameters(sp: SessionParameters) {
        // Uses setValue, so the call must happen on the main thread as LiveData requires.
        sessionParameters.value = sp
    }

    val initialValueLoaded: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Holds the last successfully loaded Task. It is set to null on every failure path, and the
     * row builders below read it instead of receiving the task as a parameter.
     */
    val response: MutableLiveData<Task> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Pairs an error code with a user-facing message. The code comes from the server response, the
     * callback, or ErrorLogCode.onErrorThrowned as a fallback.
     */
    val error: MutableLiveData<Pair<Int, String?>> = MutableLiveData()

    val infoList: MutableLiveData<List<SectionedDetail>> = MutableLiveData()

    /**
     * Inputs for getTask, read at the moment the request is sent rather than observed.
     */
    val identityNumber: MutableLiveData<Long> = MutableLiveData()
    val trackingNumber: MutableLiveData<Int> = MutableLiveData()
    val type: MutableLiveData<Int> = MutableLiveData()

    /**
     * Sets error before clearing loading, so an observer reacting to loading turning false can
     * already read the new error.
     */
    private fun stopOnError(code: Int, message: String?) {
        error.value = Pair(code, message)
        loading.value = false
    }

    /**
     * The activity is only used to resolve string resources while building rows on the success
     * path.
     */
    fun getTask(activity: FragmentActivity) {
        loading.value = true
        // Inside run, the four-argument call below resolves to the repository's getTask, not to
        // this one-argument method.
        Repository.getInstance().run {
            getTask(
                identityNumber.value,
                trackingNumber.value,
                sessionParameters.value,
                object : TaskCallback {
                    override fun onSuccess(entity: TaskEntity?) {
                        entity?.let { task ->
                            task.code?.let { code ->
                                if (code == 0) {
                                    // Must be assigned before the builders run, because each of
                                    // them reads response.value; with the old value they would
                                    // describe the previous task.
                                    response.value = task.data
                                    val sectionedInfoList = arrayListOf<SectionedDetail>()

                                    val collocutorInfoList = getCollocutorInfo(activity)
                                    val addressInfoList = getAddressInfo(activity)
                                    val requestInfoList = getRequestInfo(activity)

                                    // These three section titles are fixed literals, while the
                                    // attachment section title comes from a string resource.
                                    val collocutorInfo = SectionedDetail(
                                        "İletişim Bilgileri", collocutorInfoList
                                    )
                                    val addressInfo = SectionedDetail(
                                        "Adres Bilgileri", addressInfoList
                                    )
                                    val requestInfo = SectionedDetail(
                                        "İçerik Bilgileri", requestInfoList
                                    )

                                    val attachmentData = arrayListOf<DetailItem>()

                                    // Sections are appended in a fixed order (contact, address,
                                    // content, attachments), and empty ones are left out. A task
                                    // with none of these fields yields an empty list.
                                    if (collocutorInfoList.isNotEmpty()) {
                                        sectionedInfoList.add(collocutorInfo)
                                    }

                                    if (addressInfoList.isNotEmpty()) {
                                        sectionedInfoList.add(addressInfo)
                                    }

                                    if (requestInfoList.isNotEmpty()) {
                                        sectionedInfoList.add(requestInfo)
                                    }

                                    val imageList: ArrayList<Attachment>? =
                                        task.data?.imageList
                                    val fileList: ArrayList<Attachment>? = task.data?.fileList

                                    // All images share one IMAGE item carrying the whole list, and
                                    // it is added only when the list is non-empty. For example, 3
                                    // images and 2 files give an attachment section with 3 items:
                                    // one IMAGE and two FILE.
                                    imageList?.let { if (it.isNotEmpty()) attachmentData += DetailItem(DetailType.IMAGE, null, imageList = imageList) }

                                    // Unlike images, each file gets its own FILE item.
                                    fileList?.forEach {
                                        attachmentData += DetailItem(DetailType.FILE, file = it)
                                    }

                                    if (attachmentData.isNotEmpty()) {
                                        sectionedInfoList.add(SectionedDetail(activity.getString(R.string.title_attachment), attachmentData))
                                    }

                                    // Published before loading turns false, so the rows are in
                                    // place when the loading state ends.
                                    infoList.value = sectionedInfoList

                                    loading.value = false
                                    // Returning here skips the failure handling that follows.
                                    return
                                }
                            }
                        }
                        // Reached when the entity is null, its code is null, or the code is
                        // non-zero.
                        response.value = null
                        // A non-zero code is reported with a fixed generic message; no message
                        // text from the entity is used.
                        entity?.let { task ->
                            task.code?.let { code ->
                                stopOnError(
                                    code,
                                    "Teknik bir hata nedeniyle işleminiz tamamlanamamamıştır."
                                )
                                return
                            }
                        }
                        // Covers a null entity or a null code, which have no server code to
                        // report.
                        stopOnError(
                            ErrorLogCode.onErrorThrowned.value,
                            "Teknik bir hata nedeniyle işleminiz tamamlanamamamıştır."
                        )
                    }

                    // A null code falls back to ErrorLogCode.onErrorThrowned. A period is always
                    // appended, so a message "Hata" becomes "Hata.", and the default text, which
                    // lacks its own period, ends the same way as the messages above.
                    override fun onError(code: Int?, message: String?) {
                        response.value = null
                        stopOnError(
                            code ?: ErrorLogCode.onErrorThrowned.value,
                            "${message ?: "Teknik bir hata nedeniyle işleminiz tamamlanamamamıştır"}."
                        )
                    }

                    // Unlike onError, the message is passed through unchanged with no period
                    // added.
                    override fun onErrorThrowned(message: String) {
                        response.value = null
                        stopOnError(
                            ErrorLogCode.onErrorThrowned.value,
                            message
                        )
                    }
                }
            )
        }
    }

    /**
     * Adds one TEXT row per field that is non-null and non-empty, in this order: identity number,
     * name, phone, e-mail, birthdate. It returns an empty list when response holds null.
     */
    private fun getCollocutorInfo(activity: FragmentActivity): ArrayList<DetailItem> {
        val collocutorInfo = arrayListOf<DetailItem>()

        response.value?.collocutorIdentityNumber?.let {
            if (it.isNotEmpty()) {
                collocutorInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.identity_number),
                        response.value?.collocutorIdentityNumber
                    )
                )
            }
        }

        response.value?.collocutorTitle?.let {
            if (it.isNotEmpty()) {
                collocutorInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.name_surname),
                        response.value?.collocutorTitle
                    )
                )
            }
        }

        response.value?.collocutorPhoneNumber?.let {
            if (it.isNotEmpty()) {
                collocutorInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.cell_phone),
                        response.value?.collocutorPhoneNumber
                    )
                )
            }
        }

        response.value?.collocutorEmailAddress?.let {
            if (it.isNotEmpty()) {
                collocutorInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.email),
                        response.value?.collocutorEmailAddress
                    )
                )
            }
        }

        // The birthdate is shown reformatted through toDate().toDString(). If toDate yields null,
        // the row is still added but its value is null.
        response.value?.collocutorBirthdate?.let {
            if (it.isNotEmpty()) {
                collocutorInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.birthdate),
                        response.value?.collocutorBirthdate?.toDate()?.toDString()
                    )
                )
            }
        }

        return collocutorInfo
    }

    /**
     * Builds the address rows the same way, in this order: district, street, exterior door,
     * interior door, free-text address. Empty strings are skipped.
     */
    private fun getAddressInfo(activity: FragmentActivity): ArrayList<DetailItem> {
        val addressInfo = arrayListOf<DetailItem>()
        response.value?.districtDescription?.let {
            if (it.isNotEmpty()) {
                addressInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.district),
                        response.value?.districtDescription
                    )
                )
            }
        }

        response.value?.streetDescription?.let {
            if (it.isNotEmpty()) {
                addressInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.street),
                        response.value?.streetDescription
                    )
                )
            }
        }

        response.value?.exteriorDoorNumber?.let {
            if (it.isNotEmpty()) {
                addressInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.exterior_door),
                        response.value?.exteriorDoorNumber
                    )
                )
            }
        }

        response.value?.interiorDoorNumber?.let {
            if (it.isNotEmpty()) {
                addressInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.interior_door),
                        response.value?.interiorDoorNumber
                    )
                )
            }
        }

        response.value?.locationAddress?.let {
            if (it.isNotEmpty()) {
                addressInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.address),
                        response.value?.locationAddress
                    )
                )
            }
        }
        return addressInfo
    }

    private fun getRequestInfo(activity: FragmentActivity): ArrayList<DetailItem> {
        val requestInfo = arrayListOf<DetailItem>()

        // The id gets no emptiness check, only a null check, so any non-null id, 0 included,
        // becomes a row through toString.
        response.value?.id?.let {
            requestInfo.add(
                DetailItem(
                    DetailType.TEXT,
                    "Talep No",
                    response.value?.id?.toString()
                )
            )
        }

        response.value?.subject?.let {
            if (it.isNotEmpty()) {
                requestInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        activity.getString(R.string.subject),
                        response.value?.subject
                    )
                )
            }
        }

        // The stored timestamp string is parsed and reformatted for display. A non-empty string
        // that toDate cannot turn into a date still adds a row whose value is null.
        response.value?.insertDatetime?.let {
            if (it.isNotEmpty()) {
                val date = response.value?.insertDatetime?.toDate()?.toDString()

                requestInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        "Kayıt Tarihi",
                        date
                    )
                )
            }
        }

        // Shows the server-provided status description as is; no mapping from status codes happens
        // here.
        response.value?.taskStatusDescription?.let {
            if (it.isNotEmpty()) {
                requestInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        "Durumu",
                        response.value?.taskStatusDescription
                    )
                )
            }
        }

        response.value?.lastComment?.let {
            if (it.isNotEmpty()) {
                requestInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        "Yorum",
                        response.value?.lastComment
                    )
                )
            }
        }

        // The closing date row appears only when closedDatetime is non-empty, so a request without
        // one shows no closing row. Its value goes through the same toDate/toDString chain as the
        // creation date.
        response.value?.closedDatetime?.let {
            if (it.isNotEmpty()) {
                val date = response.value?.closedDatetime?.toDate()?.toDString()
                requestInfo.add(
                    DetailItem(
                        DetailType.TEXT,
                        "Kapatılma Tarihi",
                        date
                    )
                )
            }
        }

        return requestInfo
    }
}
