/*
 * Request filters; cityId, unlike the rest, is a val and cannot be reassigned.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class IdParameters {
    val cityId: Int? = null
    var townId: Int ?= null
    var districtId: Int ?= null
    var id: String ?= null
}
