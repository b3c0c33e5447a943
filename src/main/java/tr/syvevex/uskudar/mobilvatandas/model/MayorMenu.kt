/*
 * Builds a fixed three-entry menu in which each entry carries a type, a title read from the
 * activity's string resources, a drawable icon and a navigation action id.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import androidx.fragment.app.FragmentActivity
import tr.syvevex.uskudar.mobilvatandas.R

class MayorMenu(
    val type: MayorMenuType,
    val title: String,
    val icon: Int,
    val navigationId: Int?
) {

    companion object {
        fun getMenu(activity: FragmentActivity): List<MayorMenu> {
            // Every slot is assigned below, so filterNotNull drops nothing and returns MAYOR,
            // MANAGEMENT and CONTACT in that order.
            val items = arrayOfNulls<MayorMenu>(3)
            items[0] = MayorMenu(
                type = MayorMenuType.MAYOR,
                title = activity.getString(R.string.mayor),
                icon = R.drawable.user,
                navigationId = R.id.action_mayor_to_mayor_detail
            )

            items[1] = MayorMenu(
                type = MayorMenuType.MANAGEMENT,
                title = activity.getString(R.string.management_list),
                icon = R.drawable.sitemap,
                navigationId = R.id.action_mayor_to_management_list
            )

            items[2] = MayorMenu(
                type = MayorMenuType.CONTACT,
                title = activity.getString(R.string.contact),
                icon = R.drawable.contact,
                navigationId = R.id.action_mayor_to_contact
            )
            return items.filterNotNull()
        }
    }
}
