package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Each key is optional; keys missing from the response stay null.
 */
class ContentList (

        val Contents : Content?,
        val Projects : Content?,
        val WPresidency : Content?,
        val Council : Content?,
        val Mudur : Content?
)
