/*
 * Holds a response code, its description and one nullable integer payload.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class SimpleResponse (
    val code: Int?,
    val description: String?,
    val data: Int?
)
