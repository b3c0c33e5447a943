/*
 * Wraps one nullable content string, carried as MayorEntity's data.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class Mayor(
    val content: String?,
)
