/*
 * Pairs a nullable numeric code with a nullable PlaceData payload.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class PlaceListEntity(

    val code: Int?,
    val data: PlaceData?

)
