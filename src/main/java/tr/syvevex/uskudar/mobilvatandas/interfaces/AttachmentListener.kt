/*
 * Handles three image-attachment actions: checking or deleting a given ResizableImageView, and
 * opening an image scroller at a position.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.view.ResizableImageView

interface AttachmentListener {
    fun checkedImage(view: ResizableImageView)
    fun deleteImageView(view: ResizableImageView)
    fun showImageScroller(position: Int)
}
