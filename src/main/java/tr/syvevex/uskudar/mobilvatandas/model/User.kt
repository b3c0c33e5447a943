package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

/**
 * Only photoBase64String, accessToken, createdAt and collocutorId can change after construction;
 * the other fields are fixed.
 */
data class User(
    @SerializedName("Name") val name: String?,
    @SerializedName("Surname") val surname: String?,
    @SerializedName("Email") val email: String?,
    @SerializedName("Phone") val phone: String?,
    @SerializedName("IdentityNumber") val identityNumber: String?,
    @SerializedName("PhotoBase64String") var photoBase64String: String?,
    @SerializedName("Errors") val errors: List<String?>?,
    @SerializedName("AccessToken") var accessToken: String?,
    @SerializedName("CreatedAt") var createdAt: String?,
    @SerializedName("CollucotorId") var collocutorId: Int?
)
