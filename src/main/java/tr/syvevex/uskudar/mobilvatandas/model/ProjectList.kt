package tr.syvevex.uskudar.mobilvatandas.model

/**
 * total is a nullable String, not a number; parse it before doing arithmetic.
 */
data class ProjectList(
    val total: String?,
    val ProjectList: List<ContentList>?
)
