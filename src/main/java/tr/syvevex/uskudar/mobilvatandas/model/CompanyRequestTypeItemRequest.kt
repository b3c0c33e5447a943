/*
 * Three nullable flags for the request, complaint and suggestion types.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class CompanyRequestTypeItemRequest(
    var request: Boolean?,
    var complaint: Boolean?,
    var suggestion: Boolean?
)
