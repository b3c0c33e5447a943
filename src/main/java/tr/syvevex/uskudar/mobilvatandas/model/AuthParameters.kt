/*
 * Username and password carried as the params of an AuthRequest.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class AuthParameters(
    val username: String,
    val password: String
)
