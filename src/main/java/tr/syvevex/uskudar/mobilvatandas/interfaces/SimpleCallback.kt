/*
 * Success carries no data; failures use the ErrorCallback methods.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

interface SimpleCallback: ErrorCallback {
    fun onSuccess()
}
