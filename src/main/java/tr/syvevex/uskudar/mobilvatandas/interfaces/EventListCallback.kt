/*
 * A success-only callback with a nullable EventListEntity; no error methods are declared.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.EventListEntity

interface EventListCallback {
    fun onSuccess(entity: EventListEntity?)
}
