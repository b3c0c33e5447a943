/*
 * It has only a success path, which delivers a CommitteeList that may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.CommitteeList

interface CommitteeCallback {
    fun onSuccess(entity: CommitteeList?)
}
