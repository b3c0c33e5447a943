/*
 * Envelope of the authenticate reply: code, description and the web ticket user.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class WebTicketEntity(
    val code: Int?,
    val description: String?,
    val data: WebTicketUser?
)
