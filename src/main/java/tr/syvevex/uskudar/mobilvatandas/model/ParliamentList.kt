/*
 * Holds total as text and the list read from the JSON key CouncilList.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class ParliamentList (
    val total:String?,

    @SerializedName("CouncilList") val councilList:List<ContentList>?
)
