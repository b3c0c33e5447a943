/*
 * Holds the online menu list. fetchData fills it synchronously from OnlineMenu.getMenu, and each
 * call replaces the whole value.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.model.OnlineMenu

class OnlineViewModel : ViewModel() {
    val list = MutableLiveData<List<OnlineMenu>>()

    fun fetchData(activity: FragmentActivity) {
        list.value = OnlineMenu.getMenu(activity)
    }
}
