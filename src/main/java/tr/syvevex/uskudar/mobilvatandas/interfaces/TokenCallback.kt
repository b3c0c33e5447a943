/*
 * On success it passes an AccessToken that may be null; errors go through ErrorCallback.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.AccessToken

interface TokenCallback : ErrorCallback {
    fun onSuccess(entity: AccessToken?)
}
