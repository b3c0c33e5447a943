/*
 * Describes one typed section with a title, an optional add button, its untyped items and an
 * optional image or file attachments.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import tr.syvevex.uskudar.mobilvatandas.enums.SectionType

class SectionedProperty (
    val type: SectionType,
    val title: String?,
    val showAddButton: Boolean = false,
    val list: ArrayList<Any>,
    val imageObject: ImageObject? = null,
    val fileAttachments: ArrayList<Attachment>? = null
) {
    /**
     * Passes null for imageObject and fileAttachments and keeps the given list in the separate
     * attachments property, which the primary constructor leaves null.
     */
    constructor (type: SectionType, title: String?, showAddButton: Boolean, list: ArrayList<Any>, attachments: ArrayList<Attachment>?) : this(
        type,
        title,
        showAddButton,
        list,
        null,
        null
    ) {
        this.attachments = attachments
    }
    var attachments: ArrayList<Attachment>? = null
}
