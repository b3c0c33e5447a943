/*
 * One history entry; unannotated fields use their own names as JSON keys, and all fields are
 * nullable.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class History(
    val Id: Int?,
    @SerializedName("Description") val description: String?,
    @SerializedName("TransactionDate") val transactionDate: String?,
    val IsSuccess : Boolean?,
    val Errors: List<String>?
)
