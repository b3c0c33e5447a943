/*
 * Holds the home screen's data: a fixed list of section headers, news and project content fetched
 * through the Repository singleton, and service entries built locally. fetchNews calls
 * fetchProjects both after its callback delivers and after its call throws, so one call loads both
 * lists. Each fetch sets loading true before it starts and false when it finishes. Failures reach
 * error only through stopOnError, and the failed section gets an empty list.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.enums.SectionType
import tr.syvevex.uskudar.mobilvatandas.interfaces.NewsListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ProjectListCallback
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.HomeSectionObject
import tr.syvevex.uskudar.mobilvatandas.model.NewsList
import tr.syvevex.uskudar.mobilvatandas.model.ProjectList
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

class HomeViewModel : ViewModel() {

    val initialValueLoaded: MutableLiveData<Boolean> = MutableLiveData(false)
    val newsList: MutableLiveData<List<Content>> = MutableLiveData()
    val projectList: MutableLiveData<List<Content>> = MutableLiveData()
    val serviceList: MutableLiveData<List<Content>> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val error: MutableLiveData<Pair<Int, String>> = MutableLiveData()
    val sections: MutableLiveData<List<HomeSectionObject>> = MutableLiveData()

    private fun stopOnError(errCode: Int, msg: String) {
        error.value = errCode to msg
        loading.value = false
    }

    fun setSection(activity: FragmentActivity) {
        // Titles and colors come from resources, which is why an activity is needed; the flag is
        // true only for NEWS and PROJECT.
        sections.value = listOf(
            HomeSectionObject(
                activity.getString(R.string.title_quick_access),
                R.color.md_amber_300,
                SectionType.QUICK_ACCESS,
                false
            ),
            HomeSectionObject(
                activity.getString(R.string.title_news),
                R.color.md_purple_500,
                SectionType.NEWS,
                true
            ),
            HomeSectionObject(
                activity.getString(R.string.title_projects),
                R.color.md_red_300,
                SectionType.PROJECT,
                true
            ),
            HomeSectionObject(
                activity.getString(R.string.title_services),
                R.color.md_pink_300,
                SectionType.SERVICE,
                false
            )
        )
    }

    fun fetchNews() {
        loading.value = true
        try {
            Repository.getInstance().getNewsList(object : NewsListCallback {
                override fun onSuccess(entity: NewsList?) {
                    val news: ArrayList<Content> = arrayListOf()
                    // Entries with null contents are skipped, so three entries with one null
                    // contents post two items; a null entity or list posts an empty list.
                    if (entity?.contentList.isNullOrEmpty().not()) {
                        entity?.contentList?.forEach {
                            if(it.contents != null) {
                                news.add(it.contents)
                            }
                        }
                    }
                    newsList.value = news
                    loading.value = false
                    // Projects load only after news is posted; loading goes false here and back to
                    // true inside fetchProjects.
                    fetchProjects()
                }
            })
        } catch (e: Exception) {
            newsList.value = arrayListOf()
            stopOnError(ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
            // Moving on to projects here lets them load even when the news call throws.
            fetchProjects()
        }
    }

    fun fetchProjects() {
        loading.value = true
        try {
            Repository.getInstance().getProjectsByStatus("2", object : ProjectListCallback {
                override fun onSuccess(entity: ProjectList?) {
                    val projects: ArrayList<Content> = arrayListOf()
                    // Entries with null projects are dropped in the same way, and a null entity
                    // yields an empty list.
                    entity?.projectList?.forEach { entry ->
                        entry.projects?.let { projects.add(it) }
                    }
                    projectList.value = projects
                    loading.value = false
                }
            })
        } catch (e: Exception) {
            projectList.value = arrayListOf()
            stopOnError(ErrorLogCode.onErrorThrowned.value, Utilities.getStringFromException(e))
            e.printStackTrace()
        }
    }

    fun fetchServices(activity: FragmentActivity) {
        // Filled synchronously with no repository call, so loading and error stay untouched.
        serviceList.value = Content.getServiceDummyData(activity)
    }
}
