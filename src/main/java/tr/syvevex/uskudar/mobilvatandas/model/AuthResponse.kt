package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

/**
 * ArcGIS token reply, and the error list the card service sends on failures.
 */
data class AuthResponse(
    @SerializedName("Errors") val errors: List<String>?,
    val token: String?
)
