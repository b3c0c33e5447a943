/*
 * On success it receives an AuthResponse, which may be null; failures use the two ErrorCallback
 * methods.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse

interface ArcgisTokenCallback: ErrorCallback {
    fun onSuccess(entity: AuthResponse?)
}
