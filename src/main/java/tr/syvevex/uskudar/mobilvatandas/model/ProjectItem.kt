/*
 * Gson-mapped response holding an optional Content list and optional messaje text.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class ProjectItem(
    @SerializedName("Content") val content: List<Content>?,
    val messaje: String?
)
