/*
 * Request pairing an action and session parameters with required, non-null EventParameters.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class EventRequest(
    val action: String?,
    val params: EventParameters,
    val SP: SessionParameters?
)
