/*
 * Request body pairing an action name with web ticket params and optional session parameters.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class WebTicketRequest(
    val action: String,
    val params: WebTicketParameters,
    val SP: SessionParameters?
)
