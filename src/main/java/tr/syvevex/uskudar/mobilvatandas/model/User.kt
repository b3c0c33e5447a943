package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Only PhotoBase64String, AccessToken, CreatedAt and CollucotorId can change after construction;
 * the other fields are fixed.
 */
data class User(
    val Name: String?,
    val Surname: String?,
    val Email: String?,
    val Phone: String?,
    val IdentityNumber: String?,
    var PhotoBase64String: String?,
    val Errors: List<String?>?,
    var AccessToken: String?,
    var CreatedAt: String?,
    var CollucotorId: Int?
)
