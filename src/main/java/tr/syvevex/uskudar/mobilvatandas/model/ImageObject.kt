/*
 * Image attachments, flags for the add, checkbox and delete buttons, and selected indexes.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class ImageObject {
    var showAddButton: Boolean = true
    var showCheckbox: Boolean = false
    var hideDeleteButton: Boolean = false
    var imageList: ArrayList<Attachment> = ArrayList()
    /**
     * Nothing here checks these indexes against the size of imageList.
     */
    var selectedImageIndexes: ArrayList<Int> = ArrayList()
}
