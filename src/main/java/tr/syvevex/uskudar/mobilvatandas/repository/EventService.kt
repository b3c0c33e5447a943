/*
 * Fetches the event list for a date range from the city web service and passes the parsed
 * EventListEntity, or null, to an EventListCallback. The request runs asynchronously through
 * Retrofit's enqueue, so getEventList returns before the callback fires.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tr.syvevex.uskudar.mobilvatandas.interfaces.EventListCallback
import tr.syvevex.uskudar.mobilvatandas.model.EventListEntity
import tr.syvevex.uskudar.mobilvatandas.retrofit.RetrofitGetClient

class EventService {
    companion object {

        fun getEventList(
                startDate: String,
                endDate: String,
                callback: EventListCallback
        ){
            val apiService = RetrofitGetClient("https://www.city.example/tr/webservice/").getInstance()
            val api = apiService.getEventList(startDate,endDate)

            api.enqueue(object : Callback<EventListEntity>{
                override fun onResponse(call: Call<EventListEntity>, response: Response<EventListEntity>) {
                    callback.onSuccess(response.body())
                }

                override fun onFailure(call: Call<EventListEntity>, t: Throwable) {
                    // A failed request is reported through onSuccess(null), like a non-2xx
                    // response whose body Retrofit leaves null. The listener therefore cannot tell
                    // a network error from missing data.
                    callback.onSuccess(null)
                }
            })
        }
    }

}
