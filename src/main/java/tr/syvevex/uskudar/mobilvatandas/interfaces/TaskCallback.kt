package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.TaskEntity

/**
 * A single TaskEntity (may be null) is delivered, and errors are inherited from ErrorCallback.
 */
interface TaskCallback: ErrorCallback {
    fun onSuccess(entity: TaskEntity?)
}
