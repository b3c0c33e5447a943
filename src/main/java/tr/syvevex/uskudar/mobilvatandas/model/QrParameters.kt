/*
 * Immutable holder of a reader id and an X/Y point, all set once by the constructor.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class QrParameters {
    val PointY: Double
    val PointX: Double
    val ReaderId: Int

    /**
     * Takes X before Y, the reverse of the order the fields are declared in.
     */
    constructor(ReaderId: Int, PointX: Double, PointY: Double) {
        this.ReaderId = ReaderId
        this.PointX = PointX
        this.PointY = PointY
    }
}
