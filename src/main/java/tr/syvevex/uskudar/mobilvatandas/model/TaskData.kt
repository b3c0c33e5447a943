/*
 * Wraps a nullable list of Task, nested under TaskListEntity's data.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class TaskData(
    val list: List<Task>?
)
