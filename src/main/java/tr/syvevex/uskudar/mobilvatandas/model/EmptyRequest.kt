/*
 * Request carrying an action and session parameters, with params defaulting to an empty
 * EmptyParameters.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class EmptyRequest(
    val action: String?,
    val params: EmptyParameters = EmptyParameters(),
    val SP: SessionParameters?
)
