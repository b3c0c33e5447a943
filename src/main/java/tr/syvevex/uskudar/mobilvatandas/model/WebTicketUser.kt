/*
 * Pairs an optional member with optional company default settings.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class WebTicketUser(
        val member : Member?,
        val companyDefaultSettings : CompanySettings?
)
