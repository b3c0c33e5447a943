/*
 * Shows one attachment as a picture tile in a card with a delete button and a checkbox, set up by
 * constructor flags when the view is built. Building the view inflates the layout, binds the
 * children, and applies visibility and the initial checked state. It then fills the picture from
 * base64, url or fileContent in that order, falling back to a placeholder. Clicks go to the
 * listener according to whether checkbox mode is on, and position is passed along so the listener
 * can open the scroller at this tile.
 */
package tr.syvevex.uskudar.mobilvatandas.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.card.MaterialCardView

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.interfaces.AttachmentListener
import tr.syvevex.uskudar.mobilvatandas.model.Attachment
import tr.syvevex.uskudar.mobilvatandas.model.Utilities

class ResizableImageView(context: Context, val attachment: Attachment?, private val attachmentListener: AttachmentListener?, private val hideDelete: Boolean, private val position: Int, private val showCheckbox: Boolean = false, private val isChecked: Boolean = false) : CardView(context), View.OnClickListener {
    private lateinit var imageView: ImageView
    private lateinit var deleteButton: CardView
    private lateinit var checkbox: ImageButton
    private lateinit var container: MaterialCardView

    init {
        inflate(context, R.layout.holder_image_item, this)
        setViews()
    }

    private fun setViews() {
        imageView = findViewById(R.id.image_view)
        deleteButton = findViewById(R.id.delete_button)
        deleteButton.setOnClickListener(this)
        // Hiding the delete button leaves its click listener attached, but a GONE view receives no
        // taps.
        if(hideDelete) {
            deleteButton.visibility = View.GONE
        }
        imageView.setOnClickListener(this)
        checkbox = findViewById(R.id.checkbox)
        checkbox.setOnClickListener(this)
        checkbox.visibility = if (showCheckbox) View.VISIBLE else View.GONE
        // The checkbox shows the state given at construction; this class never updates isSelected
        // when it is clicked.
        checkbox.isSelected = isChecked
        setContent()
    }

    private fun setContent() {
        val placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.placeholder, null)

        val base64 = attachment?.base64
        if (!base64.isNullOrEmpty()) {
            // Decoded with NO_WRAP here, unlike the DEFAULT flag used by InfoResizableImageView.
            val imageBytes: ByteArray = Base64.decode(base64, Base64.NO_WRAP)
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
        // In checkbox mode only checkbox taps reach the listener, and delete and picture taps are
        // ignored. For example, tapping the picture of a selectable tile opens no scroller.
        if (showCheckbox) {
            if (view == checkbox)
                attachmentListener?.checkedImage(this)
        } else {
            if (view == deleteButton)
                attachmentListener?.deleteImageView(this)
            else if (view == imageView)
                attachmentListener?.showImageScroller(position)
        }
    }
}
