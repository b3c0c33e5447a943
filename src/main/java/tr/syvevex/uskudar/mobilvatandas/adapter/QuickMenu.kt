/*
 * Holds a menu entry's title, drawable resource id and QuickMenuType.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import androidx.annotation.DrawableRes

class QuickMenu(val title: String, @DrawableRes val icon: Int, val type: QuickMenuType)
