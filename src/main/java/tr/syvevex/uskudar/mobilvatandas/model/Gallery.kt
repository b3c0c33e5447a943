package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Url may be null, so readers must handle a missing address.
 */
class Gallery(val Url: String?)
