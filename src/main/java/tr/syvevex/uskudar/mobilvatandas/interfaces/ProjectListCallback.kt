/*
 * A success-only callback that receives a ProjectList, which may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.ProjectList

interface ProjectListCallback {
    fun onSuccess(entity: ProjectList?)
}
