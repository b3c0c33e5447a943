package tr.syvevex.uskudar.mobilvatandas.model

/**
 * total arrives as a string; each CommitteeList entry wraps nullable Content.
 */
data class CommitteeList(
        val total: String?,
        val CommitteeList: List<ContentList>?
)
