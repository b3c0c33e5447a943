/*
 * Member returned in authenticateMember replies: id, session id and default company settings.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class BridgeUser(
    val id: Int?,
    val sessionId: String?,
    val defaultCompanySettings: CompanySettings?
)
