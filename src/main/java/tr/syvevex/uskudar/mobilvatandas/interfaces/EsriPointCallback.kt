package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.EsriPoint

interface EsriPointCallback: ErrorCallback {
    /**
     * The success entity may be null, and errors use the inherited ErrorCallback methods.
     */
    fun onSuccess(entity: EsriPoint?)
}
