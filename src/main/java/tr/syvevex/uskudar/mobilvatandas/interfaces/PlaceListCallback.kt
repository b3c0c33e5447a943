package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.PlaceListEntity

interface PlaceListCallback: ErrorCallback {
    /**
     * Failures come through the inherited ErrorCallback methods; entity may be null.
     */
    fun onSuccess(entity: PlaceListEntity?)
}
