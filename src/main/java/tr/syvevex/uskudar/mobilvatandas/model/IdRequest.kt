/*
 * Request with an action and required IdParameters; only action and SP may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class IdRequest(
    val action: String?,
    val params: IdParameters,
    val SP: SessionParameters?
)
