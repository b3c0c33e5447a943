/*
 * Identity number and tracking number sent as the params of a WebTicketRequest.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class WebTicketParameters(
    val identityNumber: Long?,
    val trackingNumber: Int?
)
