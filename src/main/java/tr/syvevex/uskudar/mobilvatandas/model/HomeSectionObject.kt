/*
 * Describes a section: its title, a color resource id, its SectionType and whether its button
 * shows.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import androidx.annotation.ColorRes
import tr.syvevex.uskudar.mobilvatandas.enums.SectionType

data class HomeSectionObject(
    val title: String,
    @ColorRes val color: Int,
    val type: SectionType,
    val showButton: Boolean
)
