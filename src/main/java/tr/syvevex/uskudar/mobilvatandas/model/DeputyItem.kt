/*
 * Response model holding a nullable Content list and a messaje string.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class DeputyItem(
    val Content: List<Content>?,
    val messaje: String?
)
