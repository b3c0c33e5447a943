/*
 * A place with a description and address, plus either a latitude/longitude point or a polygon,
 * depending on the secondary constructor used. Opening and closing stay null unless assigned
 * later.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class Place(
        val description: String?,
        val address: String?

) {
    /**
     * These body properties are left out of the data class's equals, hashCode, toString and copy.
     */
    var latitude: Double? = null
    var longitude: Double? = null
    var polygon: List<List<Double>>? = null
    var opening: String? = null
    var closing: String? = null

    constructor(description: String?, address: String?, latitude: Double?, longitude: Double?): this(description, address) {
        this.latitude = latitude
        this.longitude = longitude
    }

    constructor(description: String?, address: String?, polygon: List<List<Double>>?): this(description, address) {
        this.polygon = polygon
    }


}
