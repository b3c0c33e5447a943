/*
 * Wraps a response code, description and optional list of Town entries.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class TownListEntity (
    val code: Int?,
    val description: String?,
    val data: List<Town>?

)
