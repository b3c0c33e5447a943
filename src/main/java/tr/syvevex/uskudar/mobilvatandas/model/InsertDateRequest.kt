/*
 * Date range as plain strings, with no format or order check.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class InsertDateRequest(
    var beginDate: String?,
    var endDate: String?
)
