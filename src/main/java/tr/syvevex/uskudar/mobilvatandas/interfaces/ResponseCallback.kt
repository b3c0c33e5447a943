package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.SimpleResponse

interface ResponseCallback: ErrorCallback {
    /**
     * The SimpleResponse may be null, and errors arrive via the inherited ErrorCallback methods.
     */
    fun onSuccess(entity: SimpleResponse?)
}
