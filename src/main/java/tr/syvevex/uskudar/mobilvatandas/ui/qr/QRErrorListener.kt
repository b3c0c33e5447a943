/*
 * Declares one callback, closed, which takes no arguments and returns nothing.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.qr

interface QRErrorListener {
    fun closed()
}
