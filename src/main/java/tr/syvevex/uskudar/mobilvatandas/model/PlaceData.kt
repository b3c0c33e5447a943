/*
 * Wraps a nullable list of Place records as one payload object.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class PlaceData(
    val list:List<Place>?
)
