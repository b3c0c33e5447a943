/*
 * Pairs a code and description with TaskData, so reaching tasks takes two null checks: data?.list.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class TaskListEntity(
    val code: Int?,
    val description: String?,
    val data: TaskData?
)
