/*
 * Mutable request holding a begin and end date as nullable strings.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class DeadlineRequest(var beginDate: String?, var endDate: String?)
