package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.EsriPolygon

interface EsriPolygonCallback: ErrorCallback {
    /**
     * The success entity may be null, and errors use the inherited ErrorCallback methods.
     */
    fun onSuccess(entity: EsriPolygon?)
}
