package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Nullable, so a missing list arrives as null rather than empty; check before iterating.
 */
class NewsList(val ContentList: List<ContentList>?)
