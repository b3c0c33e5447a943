/*
 * Fetches a list of projects by status, or one project by id, from a web service, and hands the
 * result to a callback supplied by the caller. Each method builds a Retrofit client, enqueues the
 * request and returns at once, so the result arrives later. Results are reported only through
 * onSuccess, so a null argument means no data, whatever the cause.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tr.syvevex.uskudar.mobilvatandas.interfaces.ProjectDetailCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ProjectListCallback
import tr.syvevex.uskudar.mobilvatandas.model.ProjectItem
import tr.syvevex.uskudar.mobilvatandas.model.ProjectList
import tr.syvevex.uskudar.mobilvatandas.retrofit.RetrofitGetClient

class ProjectService {
    companion object{

        /**
         * Retrofit gives a null body for a non-2xx reply, so the callback gets null for an HTTP
         * error, a network failure or an empty reply. A list that arrives is passed on unchanged.
         */
        fun getProjectsByStatus(status: String?, callback: ProjectListCallback) {
            // A new client is built on every call, and both methods use the same base address.
            val service: Webservice = RetrofitGetClient("https://www.city.example/tr/webservice/").getInstance()
            val call = service.getProjectsByStatus(status)
            call.enqueue(
                object : Callback<ProjectList?> {
                    override fun onResponse(call: Call<ProjectList?>, response: Response<ProjectList?>) {
                        callback.onSuccess(response.body())
                    }

                    override fun onFailure(call: Call<ProjectList?>, t: Throwable) {
                       callback.onSuccess(null)
                    }
                })
        }

        /**
         * Unlike the list request, this reply is checked on its messaje field before it reaches
         * the callback.
         */
        fun getProject(id: String?, callback: ProjectDetailCallback) {
            val service: Webservice = RetrofitGetClient("https://www.city.example/tr/webservice/").getInstance()
            val call = service.getProject(id)
            call.enqueue(
                object : Callback<ProjectItem?> {
                    override fun onResponse(call: Call<ProjectItem?>, response: Response<ProjectItem?>) {
                        val item = response.body()
                        // An empty or null messaje counts as success. A reply with a messaje, like a
                        // null body or a failed request, is passed on as null.
                        if (item?.messaje.isNullOrEmpty()) {
                            callback.onSuccess(item)
                        } else {
                            callback.onSuccess(null)
                        }
                    }
                    override fun onFailure(call: Call<ProjectItem?>, t: Throwable) {
                        callback.onSuccess(null)
                    }
                })
        }
    }
}
