/*
 * Four nullable flags: delayed, approaching, in time and without a deadline.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class WarningRequest(
    var delayed: Boolean?,
    var approaching: Boolean?,
    var inTime: Boolean?,
    var noDeadline: Boolean?
)
