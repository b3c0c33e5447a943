package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.TaskEntity

/**
 * A single non-null TaskEntity is delivered, and errors are inherited from ErrorCallback.
 */
interface TaskCallback: ErrorCallback {
    fun onSuccess(entity: TaskEntity)
}
