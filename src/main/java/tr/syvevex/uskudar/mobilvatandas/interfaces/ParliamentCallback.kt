/*
 * A success-only callback that receives a ParliamentList, which may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.ParliamentList

interface ParliamentCallback {
    fun onSuccess(entity: ParliamentList?)
}
