/*
 * Holds the news screen state in LiveData that survives view recreation. fetchData raises loading,
 * asks the Repository singleton for the news list, and in onSuccess keeps each entry's non-null
 * contents before publishing the list and clearing loading. An exception from the call publishes
 * an empty list and an error pair instead.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.news

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.NewsListCallback
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.NewsList
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class NewsViewModel: ViewModel() {
    val initialValueLoaded = MutableLiveData(false)
    val response = MutableLiveData<List<Content>>()
    val loading = MutableLiveData<Boolean>()
    /**
     * first is the error code, second the message; the fragment resets it to null after showing
     * it.
     */
    val error: MutableLiveData<Pair<Int, String>> = MutableLiveData()

    private fun stopOnError(errorCode: Int, message: String) {
        error.value = Pair(errorCode, message)
        loading.value = false
    }

    fun fetchData(){
        // Assigning value is a main-thread LiveData update.
        loading.value = true
        try {
            Repository.getInstance().getNewsList(object : NewsListCallback{
                override fun onSuccess(entity: NewsList?) {
                    Log.i("LogIdentifier", "entity: ${entity?.contentList?.firstOrNull()?.contents?.header}")
                    val newsList = mutableListOf<Content>()

                    // Example: three entries whose second has null contents give a two-item list;
                    // a null entity or contentList gives an empty list, which is still published.
                    entity?.contentList?.let { contentList ->
                        if(contentList.isNotEmpty()){
                            for (i in contentList){
                                i.contents?.let {
                                    newsList.add(it)
                                }
                            }
                        }
                    }

                    response.value = newsList
                    loading.value = false
                }
            })
        }catch (e: Exception) {
            // An empty list rather than null means the fragment's null check does not trigger a
            // refetch when the view is recreated.
            response.value = mutableListOf<Content>()
            stopOnError(ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
        }
    }
}
