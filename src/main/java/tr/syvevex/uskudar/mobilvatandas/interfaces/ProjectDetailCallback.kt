/*
 * A success-only callback that receives one ProjectItem, which may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.ProjectItem

interface ProjectDetailCallback {
    fun onSuccess(entity: ProjectItem?)
}
