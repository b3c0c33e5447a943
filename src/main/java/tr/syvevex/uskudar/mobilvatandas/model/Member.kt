/*
 * Holds a nullable numeric id and a session id string.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class Member(
    val id: Int?,
    val sessionId: String?,
)
