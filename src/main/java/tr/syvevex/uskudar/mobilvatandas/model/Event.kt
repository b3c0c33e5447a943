package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Not a data class, so equality compares references, not field values.
 */
class Event(
    val ContentID: String?,
    val Header: String?,
    val SpotImage: String?,
    val Url: String?,
    val ActivityDate: String?,
    val Place: String?,
    val ActivityType: String?
)
