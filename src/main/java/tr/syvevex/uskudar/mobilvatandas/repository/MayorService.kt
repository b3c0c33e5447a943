/*
 * Wraps six mayor-office web-service requests, each a companion function that needs no instance.
 * Each function builds a RetrofitGetClient for the same base URL, starts one request with enqueue
 * and forwards the outcome to a typed callback's onSuccess. A completed HTTP response passes its
 * body, which Retrofit leaves null for non-2xx codes. A failed call passes null. Callers must
 * treat null as "no data" whatever the cause. No state is kept between calls, so the functions can
 * be called in any order or at the same time.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tr.syvevex.uskudar.mobilvatandas.interfaces.CommitteeCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.DeputyMayorCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ManagementCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ManagementListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ParliamentCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.StringCallback
import tr.syvevex.uskudar.mobilvatandas.model.CommitteeList
import tr.syvevex.uskudar.mobilvatandas.model.DeputyList
import tr.syvevex.uskudar.mobilvatandas.model.ManagementItem
import tr.syvevex.uskudar.mobilvatandas.model.ManagementList
import tr.syvevex.uskudar.mobilvatandas.model.ParliamentList
import tr.syvevex.uskudar.mobilvatandas.retrofit.RetrofitGetClient

class MayorService {
    companion object {

        /**
         * This is the only function whose body is a raw String rather than a parsed model, and the
         * only one whose client is built with the extra true argument.
         */
        fun getAboutMayor (id: String,
                           callback: StringCallback
        ) {

            val apiService = RetrofitGetClient("https://www.city.example/tr/webservice/", true).getInstance()
            // The id goes to the service together with a fixed false second argument. The String
            // body is passed to StringCallback unchanged.
            val api = apiService.getAboutMayor(id, false)

            api.enqueue(object : Callback<String>{
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    callback.onSuccess(response.body())
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    callback.onSuccess(null)
                }
            })
        }
        /**
         * Takes no parameters. The DeputyList body, or null on failure or on a non-2xx status,
         * goes to DeputyMayorCallback.
         */
        fun getDeputies(callback: DeputyMayorCallback) {
            val apiService = RetrofitGetClient("https://www.city.example/tr/webservice/").getInstance()
            val api = apiService.getDeputies()
            api.enqueue(object : Callback<DeputyList> {

                override fun onResponse(call: Call<DeputyList>, response: Response<DeputyList>) {
                    callback.onSuccess(response.body())
                }

                override fun onFailure(call: Call<DeputyList>, t: Throwable) {
                    callback.onSuccess(null)
                }
            })
        }

        /**
         * Same flow as getDeputies, but the body is deserialised into CommitteeList and delivered
         * to CommitteeCallback.
         */
        fun getCommittee(callback: CommitteeCallback){
            val apiService = RetrofitGetClient("https://www.city.example/tr/webservice/").getInstance()
            val api = apiService.getCommittee()
            api.enqueue(object : Callback<CommitteeList> {
                override fun onResponse(call: Call<CommitteeList>, response: Response<CommitteeList>) {
                    callback.onSuccess(response.body())
                }

                override fun onFailure(call: Call<CommitteeList>, t: Throwable) {
                    callback.onSuccess(null)
                }
            })
        }
        /**
         * Same flow again, but the result is a ParliamentList for ParliamentCallback. A null
         * result means the request failed or returned no body.
         */
        fun getParliament(callback: ParliamentCallback){
            val apiService = RetrofitGetClient("https://www.city.example/tr/webservice/").getInstance()
            val api = apiService.getParliament()
            api.enqueue(object : Callback<ParliamentList> {
                override fun onResponse(call: Call<ParliamentList>, response: Response<ParliamentList>) {
                    callback.onSuccess(response.body())
                }

                override fun onFailure(call: Call<ParliamentList>, t: Throwable) {
                    callback.onSuccess(null)
                }
            })
        }
        /**
         * Returns the whole ManagementList in one request. A single entry is fetched separately
         * through getManagement with its id.
         */
        fun getManagementList(callback: ManagementListCallback){
            val apiService = RetrofitGetClient("https://www.city.example/tr/webservice/").getInstance()
            val api = apiService.getManagementList()
            api.enqueue(object : Callback<ManagementList> {
                override fun onResponse(call: Call<ManagementList>, response: Response<ManagementList>) {
                    callback.onSuccess(response.body())
                }

                override fun onFailure(call: Call<ManagementList>, t: Throwable) {
                    callback.onSuccess(null)
                }
            })
        }

        /**
         * The id is nullable and is passed to the service unchecked. What a null id produces in
         * the request depends on how the service interface declares that parameter.
         */
        fun getManagement(id: String?, callback: ManagementCallback){
            val apiService = RetrofitGetClient("https://www.city.example/tr/webservice/").getInstance()
            val api = apiService.getManagement(id)
            api.enqueue(object : Callback<ManagementItem> {
                override fun onResponse(call: Call<ManagementItem>, response: Response<ManagementItem>) {
                    callback.onSuccess(response.body())
                }

                override fun onFailure(call: Call<ManagementItem>, t: Throwable) {
                    callback.onSuccess(null)
                }
            })
        }
    }

}
