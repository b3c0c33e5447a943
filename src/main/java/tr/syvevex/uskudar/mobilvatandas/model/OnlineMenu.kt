/*
 * Menu entries pairing a drawable, a localized title, an OnlineMenuType and an optional URL, with
 * a builder for the fixed entry list.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import androidx.fragment.app.FragmentActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.enums.OnlineMenuType

class OnlineMenu(val icon: Int, val title: String, val type: OnlineMenuType, val url: String?) {

    companion object {
        /**
         * Titles are resolved through the activity's resources, so it must be attached. The
         * REQUEST entry carries a null url, while each EBELEDIYE entry carries an address.
         */
        fun getMenu(activity: FragmentActivity): List<OnlineMenu> {
            val menus = arrayOf(
                OnlineMenu(R.drawable.headset, activity.getString(R.string.request_suggession), OnlineMenuType.REQUEST, null),
                OnlineMenu(R.drawable.wallet, activity.getString(R.string.vergi_odeme), OnlineMenuType.EBELEDIYE, "https://services.city.example/"),
                OnlineMenu(R.drawable.search, activity.getString(R.string.beyan_sorgulama), OnlineMenuType.EBELEDIYE, "https://services.city.example/beyanname_detay"),
                OnlineMenu(R.drawable.search, activity.getString(R.string.bina_birim_degerleri), OnlineMenuType.EBELEDIYE, "https://services.city.example/bilgilendirme/binaBirimDegerleri/list")
            )
            // asList wraps the array without copying it, so the returned list is fixed-size and
            // keeps the declared order.
            return menus.asList()
        }
    }
}
