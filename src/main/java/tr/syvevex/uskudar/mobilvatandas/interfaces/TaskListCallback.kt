package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.TaskListEntity

/**
 * A TaskListEntity (may be null) is delivered, and errors are inherited from ErrorCallback.
 */
interface TaskListCallback: ErrorCallback {
    fun onSuccess(entity: TaskListEntity?)
}
