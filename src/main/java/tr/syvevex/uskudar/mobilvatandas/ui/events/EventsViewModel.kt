/*
 * Loads events for the range in startDate and endDate and publishes them through LiveData.
 * fetchData sets loading and asks the Repository singleton for the list. Its callback either turns
 * each activity into an Event, orders the events by date and posts them to response, or posts an
 * empty list and possibly an error. An unset date is sent as an empty string.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.events

import android.icu.util.TimeZone
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.EventListCallback
import tr.syvevex.uskudar.mobilvatandas.model.Event
import tr.syvevex.uskudar.mobilvatandas.model.EventListEntity
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.model.toDate
import tr.syvevex.uskudar.mobilvatandas.model.toDateAndTime
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class EventsViewModel: ViewModel() {

    val initialValueLoaded: MutableLiveData<Boolean> = MutableLiveData(false)
    val response: MutableLiveData<ArrayList<Event>> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val error: MutableLiveData<Pair<Int, String>> = MutableLiveData()
    val startDate: MutableLiveData<String> = MutableLiveData()
    val endDate: MutableLiveData<String> = MutableLiveData()

    private fun stopOnError(errCode: Int, msg: String) {
        error.value = errCode to msg
        loading.value = false
    }

    fun fetchData() {
        loading.value = true
        try {
            Repository.getInstance().getEventList(startDate.value ?: "", endDate.value ?: "", object : EventListCallback {
                override fun onSuccess(entity: EventListEntity?) {
                    // A null body or a null/empty message counts as success, so a null entity yields
                    // an empty list.
                    if(entity?.message.isNullOrEmpty()) {

                        val data = entity?.activities ?: ArrayList()
                        val events: ArrayList<Event> = ArrayList()

                        data.forEach { eventContent ->
                            val date = eventContent.contents?.activityDate?.toDate("yyyy-MM-dd HH:mm")
                            events.add(Event(
                                eventContent.contents?.contentID,
                                eventContent.contents?.header,
                                eventContent.contents?.spotImage,
                                eventContent.contents?.url,
                                date?.toDateAndTime("dd.MM.yyyy HH:mm", TimeZone.GMT_ZONE),
                                eventContent.contents?.place,
                                eventContent.contents?.activityType
                            ))
                        }

                        if (events.size > 1)
                            // The stored date is the reformatted dd.MM.yyyy HH:mm text, so it is
                            // parsed back to compare as dates rather than strings.
                            events.sortByDescending { it.activityDate?.toDate("dd.MM.yyyy HH:mm") }

                        // Reversing the descending sort gives oldest-first order: events on the
                        // 3rd and 1st sort to [3rd, 1st] and are posted as [1st, 3rd]; events with
                        // a null date end up first.
                        response.value = ArrayList(events.reversed())
                        loading.value = false
                    } else {
                        // This exact message is taken as an empty result, so only other messages
                        // raise an error; either way an empty list is posted.
                        if (entity?.message != "Etkinlik yoktur.")
                            stopOnError(ErrorLogCode.onErrorThrowned.value, entity?.message ?: "Teknik bir hata nedeniyle i\u015fleminiz tamamlanamamam\u0131\u015ft\u0131r")
                        response.value = ArrayList()
                        loading.value = false
                    }
                }
            })
        } catch (e: Exception) {
            // Covers exceptions thrown out of the getEventList call itself.
            response.value = ArrayList()
            stopOnError(ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
        }
    }
}
