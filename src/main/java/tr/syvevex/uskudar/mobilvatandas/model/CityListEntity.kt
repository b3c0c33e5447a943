/*
 * Wraps a numeric code, description text and list of City, each possibly null.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class CityListEntity(
    val code: Int?,
    val description: String?,
    val data: List<City>?

) {

}
