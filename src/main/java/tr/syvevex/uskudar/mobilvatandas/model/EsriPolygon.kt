/*
 * Wraps a nullable list of PolygonFeature entries under the features key.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class EsriPolygon(
    val features: List<PolygonFeature>?
)
