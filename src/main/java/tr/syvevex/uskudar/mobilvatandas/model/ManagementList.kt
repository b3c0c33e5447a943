package tr.syvevex.uskudar.mobilvatandas.model

/**
 * total is held as a String, not a number, and either field may be null.
 */
data class ManagementList(
    val total: String?,
    val MudurlukList: List<ContentList>?,
)
