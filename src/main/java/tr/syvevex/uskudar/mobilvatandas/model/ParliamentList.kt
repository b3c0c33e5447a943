package tr.syvevex.uskudar.mobilvatandas.model

/**
 * total is a String, so parse it before any arithmetic.
 */
data class ParliamentList (
    val total:String?,

    val CouncilList:List<ContentList>?
)
