package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Both fields are nullable, so callers must handle a missing total or list.
 */
data class DeputyList(
    val total: String?,
    val WPresidencyList: List<ContentList>?
)
