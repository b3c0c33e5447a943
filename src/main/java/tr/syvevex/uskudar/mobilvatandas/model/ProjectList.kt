/*
 * Gson-mapped page pairing an optional total string with ContentList entries.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class ProjectList(
    val total: String?,
    @SerializedName("ProjectList") val projectList: List<ContentList>?
)
