/*
 * Pairs a code and description with a nullable list of Street records.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class StreetListEntity(
    val code: Int?,
    val description: String?,
    val data: List<Street>?
)
