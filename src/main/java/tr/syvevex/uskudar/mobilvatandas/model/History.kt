package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Every field is nullable, so readers must allow for any field being missing.
 */
data class History(
    val Id: Int?,
    val Description: String?,
    val TransactionDate: String?,
    val IsSuccess : Boolean?,
    val Errors: List<String>?
)
