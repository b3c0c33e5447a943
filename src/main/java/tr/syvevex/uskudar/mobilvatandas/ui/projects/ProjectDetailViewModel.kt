/*
 * Holds the state of the project detail screen and loads it from the Repository singleton.
 * fetchData sets loading, requests the project whose ID comes from selectedContent, and on success
 * publishes the first content item as response and its image URLs as imageList, then clears
 * loading. If the call throws, it publishes empty results and an error pair of code and
 * description, which the fragment reports and then resets.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.projects

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.ProjectDetailCallback
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.ProjectItem
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class ProjectDetailViewModel : ViewModel() {
    val initialValueLoaded = MutableLiveData<Boolean>(false)
    val selectedContent = MutableLiveData<Content?>()
    val imageList = MutableLiveData<List<String>?>()

    val response = MutableLiveData<Content?>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Pair<Int, String>?>()

    /**
     * Sets the error first and then clears loading, so observers receive both updates.
     */
    private fun stopOnError(code: Int, description: String) {
        error.value = Pair(code, description)
        loading.value = false
    }

    fun fetchData() {
        loading.value = true
        try {
            val repo = Repository.getInstance()
            // A null projectID from an unset selectedContent is passed through as is.
            repo.getProject(selectedContent.value?.projectID, object : ProjectDetailCallback {
                override fun onSuccess(entity: ProjectItem?) {
                    // Only the first content element is used. A null entity or an empty list gives
                    // a null response and an empty image list.
                    val item = entity?.content?.firstOrNull()
                    val thumbnail = item?.spotImage ?: ""
                    response.value = item
                    val list = mutableListOf<String>()
                    // Gallery URLs keep their order, and null or empty ones are skipped. For
                    // example, gallery [null, ""] with spotImage "a.jpg" gives ["a.jpg"].
                    item?.gallery?.forEach {
                        val url = it.url
                        if (!url.isNullOrEmpty())
                            list += url
                    }
                    if (list.isEmpty() && thumbnail.length > 0)
                        list += thumbnail
                    imageList.value = list
                    loading.value = false
                }
            })
        } catch (e: Exception) {
            response.value = null
            // Publishes an empty list rather than null, so observers still receive a list.
            imageList.value = mutableListOf()
            stopOnError(code = ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
        }
    }
}
