/*
 * On success it passes a User that may be null; errors go through ErrorCallback.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.User

interface UserCallback : ErrorCallback {
    fun onSuccess(entity: User?)
}
