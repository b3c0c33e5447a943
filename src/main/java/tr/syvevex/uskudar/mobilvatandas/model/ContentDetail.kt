package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Wraps a single item under the Content key; null when the key is absent.
 */
class ContentDetail(
        val Content : Content?
)
