package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Both fields are nullable, so callers must handle an absent list or message.
 */
data class ManagementItem(
    val Content: List<Content>?,
    val messaje: String?,
)
