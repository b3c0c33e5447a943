/*
 * On success it passes a BridgeUserEntity that may be null; errors arrive through ErrorCallback.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.BridgeUserEntity

interface BridgeCallback: ErrorCallback {
    fun onSuccess(entity: BridgeUserEntity?)
}
