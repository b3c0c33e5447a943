/*
 * Envelope of the getFile reply: status code, description and the attachment.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class AttachmentEntity(
    val code: Int?,
    val description: String?,
    val data: Attachment?
)
