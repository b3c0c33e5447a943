/*
 * Holds nullable ids for a task type and its category.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class MemberSettings(
    val taskTypeId: Int?,
    val taskTypeCategoryId: Int?
)
