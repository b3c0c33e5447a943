/*
 * Request pairing an action name with optional file parameters and SP.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class FileIdRequest(
    val action: String,
    val params: FileParameters?,
    val SP: SessionParameters?
)
