/*
 * Data holder for a nullable Content list and a nullable messaje string.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class ParliamentItem (
    val Content:List<Content>?,
    val messaje:String?,
)
