/*
 * Supplies the project list screen. fetchData sets loading and requests projects with status "2"
 * from the Repository singleton. It flattens each returned entry's projects into one ArrayList,
 * publishes that as projectList and clears loading. If the call throws, it publishes an empty list
 * and an error pair, then clears loading.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.projects

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.ProjectListCallback
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.ProjectList
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class ProjectViewModel : ViewModel() {
    val initialValueLoaded = MutableLiveData<Boolean>(false)
    /**
     * This is null until the first fetch, and an empty list after a failure or when no projects
     * come back.
     */
    val projectList = MutableLiveData<ArrayList<Content>?>()

    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Pair<Int, String>?>()

    private fun stopOnError(code: Int, description: String) {
        // Sets the error before clearing loading, so observers receive both updates.
        error.value = Pair(code, description)
        loading.value = false
    }

    fun fetchData() {
        loading.value = true
        try {
            val repo = Repository.getInstance()
            repo.getProjectsByStatus("2", object : ProjectListCallback {
                override fun onSuccess(entity: ProjectList?) {
                    val list = arrayListOf<Content>()
                    // Entries whose projects value is null are skipped, and the others are
                    // appended in response order.
                    entity?.projectList?.forEach {
                        it.projects?.let { project -> list += project }
                    }
                    projectList.value = list
                    loading.value = false
                }
            })
        } catch (e: Exception) {
            // Publishes an empty list rather than null, so observers still receive a list.
            projectList.value = arrayListOf()
            stopOnError(code = ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
        }
    }
}
