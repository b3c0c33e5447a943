/*
 * Shows one attachment as a tappable picture inside a card. Building the view inflates the layout
 * into the card, binds the image view, and fills it from the attachment straight away. The picture
 * source is picked in a fixed order: inline base64 first, then url, then fileContent. A
 * placeholder is shown when none of these is set or the bytes cannot be decoded. A tap on the
 * picture is passed to the listener to open the image scroller.
 */
package tr.syvevex.uskudar.mobilvatandas.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.interfaces.InfoAttachmentListener
import tr.syvevex.uskudar.mobilvatandas.model.Attachment
import tr.syvevex.uskudar.mobilvatandas.model.Utilities

class InfoResizableImageView(context: Context, val attachment: Attachment?, private val attachmentListener: InfoAttachmentListener?) : CardView(context), View.OnClickListener {
    private lateinit var imageView: ImageView

    /**
     * The layout must be inflated before setViews, because findViewById there looks up the
     * children that the inflate call adds.
     */
    init {
        inflate(context, R.layout.detail_item_image_holder_view, this)
        setViews()
    }

    private fun setViews() {
        imageView = findViewById(R.id.image_view)
        imageView.setOnClickListener(this)
        setContent()
    }

    private fun setContent() {
        val placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.placeholder, null)

        // Only the first non-empty source is used. For example, an attachment with both base64 and
        // url shows the decoded bytes and never loads the url.
        val base64 = attachment?.base64
        if (!base64.isNullOrEmpty()) {
            val imageBytes: ByteArray = Base64.decode(base64, Base64.DEFAULT)
            // Content that is not a picture shows the placeholder.
            val decodedImage: Bitmap? = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            if (decodedImage != null) imageView.setImageBitmap(decodedImage) else imageView.setImageDrawable(placeHolder)
        } else if (!attachment?.url.isNullOrEmpty()) {
            val url = Utilities.validateUrl(attachment?.url)
            Utilities.getPicasso(context).load(url).error(placeHolder!!).into(imageView)
        } else if (!attachment?.fileContent.isNullOrEmpty()) {
            val url = Utilities.validateUrl(attachment?.fileContent)
            Utilities.getPicasso(context).load(url).error(placeHolder!!).into(imageView)
        } else {
            imageView.setImageDrawable(placeHolder!!)
        }
    }

    override fun onClick(view: View?) {
        if (view == imageView)
            attachmentListener?.showImageScroller()
    }
}
