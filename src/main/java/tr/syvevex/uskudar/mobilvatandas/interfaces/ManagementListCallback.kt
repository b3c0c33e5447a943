/*
 * A success-only callback that receives a ManagementList, which may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.ManagementList

interface ManagementListCallback {
    fun onSuccess(entity: ManagementList?)
}
