package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.StreetListEntity

/**
 * Failures come through the inherited ErrorCallback methods; entity may be null.
 */
interface StreetListCallback: ErrorCallback {
    fun onSuccess(entity: StreetListEntity?)
}
