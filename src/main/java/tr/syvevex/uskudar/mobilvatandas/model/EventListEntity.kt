package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Activities may be null; each entry wraps its Event inside EventContent.
 */
data class EventListEntity(
    val message: String?,
    val Activities: List<EventContent>?
)
