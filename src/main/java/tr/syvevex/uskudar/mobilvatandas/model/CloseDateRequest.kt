/*
 * Holds a begin and end date as nullable, mutable strings, with no format enforced.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class CloseDateRequest (
    var beginDate: String?,
    var endDate: String?
    )
