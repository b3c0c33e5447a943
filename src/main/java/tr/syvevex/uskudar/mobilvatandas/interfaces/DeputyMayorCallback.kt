/*
 * It has only a success path, which delivers a DeputyList that may be null; no error methods are
 * declared.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.DeputyList

interface DeputyMayorCallback {
    fun onSuccess(entity: DeputyList?)
}
