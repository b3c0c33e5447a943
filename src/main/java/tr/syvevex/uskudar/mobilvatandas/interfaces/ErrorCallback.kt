/*
 * There are two failure paths: onErrorThrowned takes a non-null message, and onError takes a
 * nullable code and message.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

interface ErrorCallback {
    fun onErrorThrowned(message: String)
    fun onError(code: Int?, message: String?)
}
