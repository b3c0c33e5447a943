/*
 * Gson model pairing a total, kept as text, with MudurlukList entries.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class ManagementList(
    val total: String?,
    @SerializedName("MudurlukList") val mudurlukList: List<ContentList>?,
)
