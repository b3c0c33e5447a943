package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.Membership

interface MembershipCallback: ErrorCallback{
    /**
     * Success delivers one Membership, which may be null.
     */
    fun onSuccess(entity: Membership?)
}
