/*
 * Envelope of the authenticateMember and getCollocutor replies: code, description and user.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class BridgeUserEntity(
    val code: Int?,
    val description: String?,
    val data: BridgeUser?
)
