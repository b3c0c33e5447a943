/*
 * Carries an optional age range as a nullable begin and end pair.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class RequesterAgeRequest (
    var begin: Int?,
    var end: Int?
)
