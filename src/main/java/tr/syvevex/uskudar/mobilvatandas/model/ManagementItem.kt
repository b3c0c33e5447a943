/*
 * Gson model holding a nullable Content list and a messaje string.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class ManagementItem(
    @SerializedName("Content") val content: List<Content>?,
    val messaje: String?,
)
