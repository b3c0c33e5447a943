/*
 * A success-only callback that receives a ManagementItem, which may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.ManagementItem

interface ManagementCallback {
    fun onSuccess(entity: ManagementItem?)
}
