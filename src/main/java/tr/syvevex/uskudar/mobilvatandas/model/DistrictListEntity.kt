/*
 * Response wrapper carrying a code, a description and an optional District list.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class DistrictListEntity(
    val code: Int?,
    val description: String?,
    val data: List<District>?
)
