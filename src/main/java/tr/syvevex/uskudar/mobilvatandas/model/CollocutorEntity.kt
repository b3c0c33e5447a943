/*
 * Wraps a single Collocutor with a numeric code and description, each possibly null.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class CollocutorEntity(
    val code: Int?,
    val description: String?,
    val data: Collocutor?

) {

}
