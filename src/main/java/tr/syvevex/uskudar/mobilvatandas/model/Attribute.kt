package tr.syvevex.uskudar.mobilvatandas.model

/**
 * ArcGIS feature attributes: name and address.
 */
data class Attribute(
    val ADI: String?,
    val ADRES: String?
)
