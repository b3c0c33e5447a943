package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.WebTicketEntity

interface WebTicketCallback: ErrorCallback {
    /**
     * The WebTicketEntity may be null, and errors arrive through the inherited ErrorCallback
     * methods.
     */
    fun onSuccess(entity: WebTicketEntity?)
}
