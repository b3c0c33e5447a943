/*
 * Response model holding a nullable list of Content plus a messaje string.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class CommitteeItem(
    val Content: List<Content>?,
    val messaje: String?
)
