/*
 * Request body: an action name, its credentials and optional session parameters.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class AuthRequest(
    val action: String,
    val params: AuthParameters,
    val SP: SessionParameters?
)
