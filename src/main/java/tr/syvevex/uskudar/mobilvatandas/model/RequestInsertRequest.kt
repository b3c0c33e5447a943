/*
 * Bundles an action name with request insert parameters and session parameters.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class RequestInsertRequest (
    val action: String,
    val params: RequestInsertParameters?,
    val SP: SessionParameters?
)
