/*
 * A single callback that asks for an image scroller without giving a position.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

interface InfoAttachmentListener {
    fun showImageScroller()
}
