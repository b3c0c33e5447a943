package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Each wrapper holds one Event under Contents, which may be null.
 */
data class EventContent(
    val Contents: Event?
)
