/*
 * Loads news from the city web service: getNewsList fetches the full list, and getNews fetches one
 * item by id. Both functions run asynchronously with enqueue and report through onSuccess, passing
 * the parsed body, or null when the call fails or Retrofit yields no body.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tr.syvevex.uskudar.mobilvatandas.interfaces.NewsDetailCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.NewsListCallback
import tr.syvevex.uskudar.mobilvatandas.model.NewsItem
import tr.syvevex.uskudar.mobilvatandas.model.NewsList
import tr.syvevex.uskudar.mobilvatandas.retrofit.RetrofitGetClient

class NewsService {
    companion object {
        /**
         * The list arrives as a NewsList. A null result covers both a network failure and a
         * non-2xx response.
         */
        fun getNewsList(callback: NewsListCallback){
            val apiService = RetrofitGetClient("https://www.city.example/tr/webservice/").getInstance()
            val api = apiService.getNewsList()
            api.enqueue(object : Callback<NewsList> {
                override fun onResponse(call: Call<NewsList>, response: Response<NewsList>) {
                    callback.onSuccess(response.body())
                }

                override fun onFailure(call: Call<NewsList>, t: Throwable) {
                    callback.onSuccess(null)
                }
            })
        }

        /**
         * The nullable id is forwarded to the service without checks, and the NewsItem body, or
         * null, goes to NewsDetailCallback.
         */
        fun getNews(id: String?,callback: NewsDetailCallback){
            val apiService = RetrofitGetClient("https://www.city.example/tr/webservice/").getInstance()
            val api = apiService.getNews(id)
            api.enqueue(object : Callback<NewsItem> {
                override fun onResponse(call: Call<NewsItem>, response: Response<NewsItem>) {
                    callback.onSuccess(response.body())
                }

                override fun onFailure(call: Call<NewsItem>, t: Throwable) {
                    callback.onSuccess(null)
                }
            })
        }
    }
}
