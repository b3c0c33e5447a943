/*
 * On success it hands over a non-null list of Membership; failures use ErrorCallback.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.Membership

interface MembershipsCallback: ErrorCallback{
    fun onSuccess(entity: List<Membership>)
}
