/*
 * Holds the menu list as LiveData, which setMenu fills at once from MayorMenu.getMenu with the
 * given activity.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.mayor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.model.MayorMenu

class MayorViewModel : ViewModel() {

    val menu = MutableLiveData<List<MayorMenu>>()

    fun setMenu(activity: FragmentActivity) {
        menu.value = MayorMenu.getMenu(activity)
    }
}
