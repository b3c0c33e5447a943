package tr.syvevex.uskudar.mobilvatandas.model

/**
 * This is a plain class, not a data class, so equality is by reference. The list is nullable.
 */
class NewsItem(
    val ContentDetail: List<ContentDetail>?
)
