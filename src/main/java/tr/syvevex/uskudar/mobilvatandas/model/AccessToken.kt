/*
 * Read by Gson from the otpVerify reply: a token and an error list, both nullable.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class AccessToken(
    @SerializedName("AccessToken") val accessToken: String?,
    @SerializedName("Errors") val errors: List<String>?
)
