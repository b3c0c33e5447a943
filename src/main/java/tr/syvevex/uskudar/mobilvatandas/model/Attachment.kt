package tr.syvevex.uskudar.mobilvatandas.model

/**
 * A picked file (title, extension, local url, base64) or one the server lists (id, fileName,
 * fileExtension, fileContent).
 */
class Attachment(
    var title: String?,
    var extension: String?,
    var url: String?,
    var base64: String?
) {
    var id: String? = null
    var fileName: String? = null
    var fileExtension: String? = null
    var fileContent: String? = null
    var mimeType: String? = null
    var type: AttachmentType? = null
    var index: Int? = null
}
