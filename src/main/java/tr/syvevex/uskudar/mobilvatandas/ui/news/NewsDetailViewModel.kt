/*
 * Loads the detail for the selected content through the repository singleton and exposes the
 * outcome as LiveData. fetchData sets loading and then relies on the callback's onSuccess to clear
 * it again. selectedContent must be set before the call, because its contentID is the request key.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.news

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.NewsDetailCallback
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.NewsItem
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class NewsDetailViewModel: ViewModel() {
    val initialValueLoaded = MutableLiveData<Boolean>(false)
    val selectedContent = MutableLiveData<Content>()
    val newsId = MutableLiveData<String>()
    val response = MutableLiveData<Content>()
    val imageList = MutableLiveData<List<String>>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Pair<Int, String>>()

    private fun stopOnError(errorCode: Int, message: String) {
        error.value = Pair(errorCode, message)
        loading.value = false
    }

    fun fetchData() {
        loading.value = true

        try {
            // A null contentID is passed to the repository as is.
            Repository.getInstance().getNews(selectedContent.value?.contentID, object : NewsDetailCallback {
                override fun onSuccess(entity: NewsItem?) {
                    // Only the first contentDetail entry is used. A null entity, an empty list or
                    // a missing content makes response null and leaves the image list empty.
                    val content = entity?.contentDetail?.firstOrNull()?.content
                    val spotImage = content?.spotImage ?: ""

                    response.value = content
                    val images: MutableList<String> = java.util.ArrayList()
                    // Null or empty URLs are skipped. For example, gallery URLs "a", "" and null
                    // give the list ["a"], while an empty gallery with spot image "s" gives ["s"].
                    content?.gallery?.forEach {
                        if (!it.url.isNullOrEmpty()) {
                            images.add(it.url)
                        }
                    }

                    // Fall back to the spot image when the gallery has no usable URLs
                    if (images.isEmpty() && spotImage.isNotEmpty()) {
                        images.add(spotImage)
                    }
                    // These values are set with setValue, which LiveData accepts only on the main
                    // thread, so onSuccess must be delivered there.
                    imageList.value = images

                    loading.value = false
                }
            })
        } catch (e: Exception) {
            // On a thrown exception, the response and images are cleared so observers show an
            // empty state. The error is then raised and loading switched off.
            response.value = null
            imageList.value = ArrayList()
            stopOnError(ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
        }
    }
}
