/*
 * Wraps a nullable list of PointFeature entries under the features key.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class EsriPoint(
    val features: List<PointFeature>?
)
