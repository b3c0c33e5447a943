/*
 * Response model whose JSON key CommitteeList fills committeeList; total arrives as a string.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class CommitteeList(
        val total: String?,
        @SerializedName("CommitteeList") val committeeList: List<ContentList>?
)
