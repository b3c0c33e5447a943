/*
 * The kind of an attachment: an image or a document.
 */
package tr.syvevex.uskudar.mobilvatandas.model

enum class AttachmentType {
    IMAGE,
    DOCUMENT
}
