/*
 * Request model bundling an action string, its parameters and SP, all nullable.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class CollocutorRequest(
        val action: String?,
        val params: CollocutorParameters?,
        val SP: SessionParameters?
)
