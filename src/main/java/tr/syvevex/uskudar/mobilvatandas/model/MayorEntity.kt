/*
 * Pairs a nullable integer code with a nullable Mayor payload.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class MayorEntity(
    val code: Int?,
    val data: Mayor?,
)
