/*
 * Pairs an Attribute with a PolygonGeometry, and either may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class PolygonFeature(
        val attributes: Attribute?,
        val geometry: PolygonGeometry?
)
