/*
 * Bundles an action string with optional TaskParameters in read-only properties.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class TaskRequest(
    val action: String,
    val params: TaskParameters?,
    val SP: SessionParameters?,

)
