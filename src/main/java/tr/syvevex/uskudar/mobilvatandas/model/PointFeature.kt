/*
 * Pairs an Attribute with a PointGeometry, and either may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class PointFeature(
        val attributes: Attribute?,
        val geometry: PointGeometry?
)
