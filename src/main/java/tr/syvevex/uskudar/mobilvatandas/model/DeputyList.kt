/*
 * Gson model pairing a total with the optional "WPresidencyList" entries.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class DeputyList(
    val total: String?,
    @SerializedName("WPresidencyList") val wPresidencyList: List<ContentList>?
)
