/*
 * Open parameter class holding a nullable date string for event requests.
 */
package tr.syvevex.uskudar.mobilvatandas.model

open class EventParameters(
    val date: String?
)
