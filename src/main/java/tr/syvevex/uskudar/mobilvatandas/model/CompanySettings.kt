/*
 * City id, town id and town name held in a member's default settings.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class CompanySettings(
    val cityId: Int?,
    val townId: Int?,
    val townDescription: String?
)
