/*
 * Holds rings and paths as lists of coordinate lists, both nullable.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class PolygonGeometry(
        val rings: List<List<List<Double>>>?,
        val paths: List<List<List<Double>>>?
)
