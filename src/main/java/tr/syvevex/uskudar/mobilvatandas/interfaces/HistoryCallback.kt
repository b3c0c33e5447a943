/*
 * On success it delivers a non-null list of History; errors come through ErrorCallback.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.History

interface HistoryCallback: ErrorCallback {
    fun onSuccess(entity: List<History>)
}
