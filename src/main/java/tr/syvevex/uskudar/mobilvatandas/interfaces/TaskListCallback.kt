package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.TaskListEntity

/**
 * A non-null TaskListEntity is delivered, and errors are inherited from ErrorCallback.
 */
interface TaskListCallback: ErrorCallback {
    fun onSuccess(entity: TaskListEntity)
}
