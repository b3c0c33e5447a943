/*
 * Holds the x and y coordinates of a point, each nullable.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class PointGeometry(
        val x:Double?,
        val y:Double?
)
