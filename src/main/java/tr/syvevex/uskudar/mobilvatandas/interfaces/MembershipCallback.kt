package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.Membership

interface MembershipCallback: ErrorCallback{
    /**
     * Success delivers exactly one non-null Membership.
     */
    fun onSuccess(entity: Membership)
}
