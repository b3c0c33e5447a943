/*
 * Begin and end of a completed-date range, both as nullable strings.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class CompletedDateRequest(
    var beginDate: String?,
    var endDate: String?
)
