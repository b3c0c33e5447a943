/*
 * Two request flags, each nullable but false by default.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class HistoryItemRequest(
    var additionalTimeApprovement: Boolean? = false,
    var reopened: Boolean? = false
)
