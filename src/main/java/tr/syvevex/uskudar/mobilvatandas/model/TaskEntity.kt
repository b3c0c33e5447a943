/*
 * Pairs a code and description with one nullable Task.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class TaskEntity(
    val code: Int?,
    val description: String?,
    val data: Task?
)
