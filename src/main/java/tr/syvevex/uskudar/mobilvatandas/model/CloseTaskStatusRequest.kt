/*
 * Holds three independent nullable flags; nothing stops several being true or all null.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class CloseTaskStatusRequest (
    var successful: Boolean?,
    var unSuccessful: Boolean?,
    var expired: Boolean?
)
