package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Both fields are nullable, so callers must handle a missing list or message.
 */
data class ProjectItem(
    val Content: List<Content>?,
    val messaje: String?
)
