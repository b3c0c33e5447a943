/*
 * Shows a list of DetailItem rows in a RecyclerView and picks each row's layout from the item's
 * DetailType. getItemViewType returns the type's numeric value, and onCreateViewHolder maps that
 * value to one of four holder classes. onBindViewHolder then switches on the same type to fill the
 * holder and casts it, so the two switches must agree for every type. Taps on links, files and
 * images are not handled here: they go out through the nullable callback properties, which the
 * owner sets, while long presses on text copy it to the system clipboard. updateItems swaps the
 * whole list and rebinds every row.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.GoogleMap

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.DetailItemFileListLayoutBinding
import tr.syvevex.uskudar.mobilvatandas.databinding.DetailItemImageListLayoutBinding
import tr.syvevex.uskudar.mobilvatandas.databinding.InfoBoolRowLayoutBinding
import tr.syvevex.uskudar.mobilvatandas.databinding.InfoTextRowLayoutBinding
import tr.syvevex.uskudar.mobilvatandas.interfaces.AttachmentListener
import tr.syvevex.uskudar.mobilvatandas.interfaces.InfoAttachmentListener
import tr.syvevex.uskudar.mobilvatandas.model.Attachment
import tr.syvevex.uskudar.mobilvatandas.model.DetailItem
import tr.syvevex.uskudar.mobilvatandas.model.DetailType
import tr.syvevex.uskudar.mobilvatandas.view.InfoResizableImageView
import tr.syvevex.uskudar.mobilvatandas.view.ResizableImageView

class InfoRecyclerAdapter(private val activity: FragmentActivity, private var list: List<DetailItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), AttachmentListener {

    private var mapCurrent: GoogleMap? = null

    /**
     * Receives a WEB_LINK row's raw content string when the row is tapped; null content is passed
     * as is.
     */
    var onLinkClick: ((link: String?) -> Unit)? = null
    /**
     * Receives an ID_LINK row's content parsed with toInt, or null when the content is null.
     */
    var onIdLinkClick: ((link: Int?) -> Unit)? = null
    var onCallPhoneClick: ((item: DetailItem) -> Unit)? = null
    /**
     * Called with no arguments when any image in an IMAGE row asks for the scroller, so the
     * receiver gets no index.
     */
    var onImageClick: (() -> Unit)? = null
    /**
     * Receives the tapped FILE row's attachment, which may be null.
     */
    var onFileClick: ((attachment: Attachment?) -> Unit)? = null

    /**
     * The five text-like types share one layout. Any other value, including ID_LINK and WEB_LINK,
     * also falls to the else branch and gets a TextViewHolder, which their binding branches depend
     * on when they cast.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            DetailType.TEXT.value,
            DetailType.DESCRIPTION.value,
            DetailType.PHONE.value,
            DetailType.HIDDEN_COLLOCUTOR.value,
            DetailType.IMPORTANT_TEXT.value ->
                TextViewHolder(InfoTextRowLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
            DetailType.BOOL.value ->
                BooleanViewHolder(InfoBoolRowLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
            DetailType.IMAGE.value ->
                ImageViewHolder(DetailItemImageListLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
            DetailType.FILE.value ->
                FileViewHolder(DetailItemFileListLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
            else ->
                TextViewHolder(InfoTextRowLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
        }
    }

    /**
     * The checkbox is an ImageButton, so the value is shown through its selected state rather than
     * a checked state.
     */
    inner class BooleanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label = view.findViewById<TextView>(R.id.label)
        val checkbox = view.findViewById<ImageButton>(R.id.checkbox)
    }

    class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label = view.findViewById<TextView>(R.id.label)
        val description = view.findViewById<TextView>(R.id.description)
    }

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.icon)
        val title = view.findViewById<TextView>(R.id.title)
        val extension = view.findViewById<TextView>(R.id.extention)
    }

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageListContainer = view.findViewById<LinearLayout>(R.id.image_list_container)
    }

    /**
     * Each branch casts the holder to the class that onCreateViewHolder built for the same type
     * value.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        when (item.type) {
            DetailType.BOOL -> {
                val boolHolder = holder as BooleanViewHolder
                boolHolder.label.text = item.label

                // A null boolValue shows the same as false: unselected.
                if (item.boolValue == null)
                    boolHolder.checkbox.isSelected = false
                else
                    boolHolder.checkbox.isSelected = item.boolValue ?: false
            }
            DetailType.TEXT, DetailType.DESCRIPTION, DetailType.PHONE, DetailType.HIDDEN_COLLOCUTOR, DetailType.IMPORTANT_TEXT -> {
                val txtHolder = holder as TextViewHolder
                txtHolder.label.text = item.label
                txtHolder.description.text = item.content
                // Returning true consumes the long press, so the row does not also treat it as a
                // click.
                txtHolder.itemView.setOnLongClickListener {
                    copyTextToClipboard(item.content)
                    true
                }
            }
            DetailType.IMAGE -> {
                val imgHolder = holder as ImageViewHolder

                // A recycled holder may still hold thumbnails from an earlier row, so the
                // container is cleared whether or not this item has images.
                if (item.imageList.isNullOrEmpty()) {
                    imgHolder.imageListContainer.removeAllViews()
                    return
                }

                imgHolder.imageListContainer.removeAllViews()

                // Each view is inserted at index 0, so images appear in reverse list order:
                // attachments A, B, C end up shown as C, B, A.
                item.imageList?.forEach { attachment ->
                    imgHolder.imageListContainer.addView(
                        InfoResizableImageView(
                            activity, attachment, object : InfoAttachmentListener {
                                override fun showImageScroller() {
                                    onImageClick?.invoke()
                                }
                            }), 0
                    )
                }
            }
            DetailType.FILE -> {
                val file = holder as FileViewHolder
                val attach = item.file
                // The title is preferred over fileName, and the name is an empty string when both
                // are null.
                val fileName: String = attach?.title ?: attach?.fileName ?: ""
                file.title.text =  fileName
                // The explicit extension fields win. Only when both are null is the extension
                // taken from the text after the last dot. For example, fileName "report.pdf" gives
                // ext "pdf", the label "PDF" and the drawable name "file_pdf". A name with no dot,
                // such as "readme", yields the whole name.
                var ext = attach?.fileExtension ?: attach?.extension ?: "other"
                if (ext == "other" && fileName.isNotEmpty())
                    ext = fileName.split(".").last()
                file.extension.text = ext.uppercase()

                // The extension is used exactly as found; only the label shown to the user is
                // uppercased.
                val drawableResource = "@drawable/file_$ext"

                // getIdentifier returns 0 when no drawable has that name, and getDrawable then
                // throws Resources.NotFoundException. The catch turns that into the generic
                // file_other icon.
                try {
                    val resourceId = activity.resources.getIdentifier(drawableResource, null, activity.packageName)
                    val drawable = ResourcesCompat.getDrawable(activity.resources, resourceId, null)
                    file.icon.setImageDrawable(drawable)
                } catch (e: Exception) {
                    file.icon.setImageDrawable(ResourcesCompat.getDrawable(activity.resources, R.drawable.file_other, null))
                }

                file.itemView.setOnClickListener {
                    onFileClick?.invoke(attach)
                }
            }
            DetailType.ID_LINK -> {
                val txtHolderLink = holder as TextViewHolder
                txtHolderLink.label.text = item.label
                txtHolderLink.description.text = item.content
                // Assigning replaces every existing paint flag, leaving the text with the
                // underline alone.
                txtHolderLink.description.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                txtHolderLink.description.setTextColor(activity.resources.getColor(R.color.md_blue_400, null))
                // For ID_LINK only the description text is clickable, while WEB_LINK below makes
                // the whole row clickable.
                txtHolderLink.description.setOnClickListener {
                    onIdLinkClick?.invoke(item.content?.toInt())
                }
            }
            DetailType.WEB_LINK -> {
                val txtHolderLink = holder as TextViewHolder
                txtHolderLink.label.text = item.label
                txtHolderLink.description.text = item.content
                txtHolderLink.description.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                txtHolderLink.description.setTextColor(activity.resources.getColor(R.color.md_blue_400, null))
                txtHolderLink.itemView.setOnClickListener {
                    onLinkClick?.invoke(item.content)
                }
                // WEB_LINK rows support both a tap, which opens the link, and a long press, which
                // copies it.
                txtHolderLink.itemView.setOnLongClickListener {
                    copyTextToClipboard(item.content)
                    true
                }
            }
            else -> (holder as TextViewHolder).label.text = item.label
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * There is no diffing: the reference is replaced and every visible row is rebound.
     */
    fun updateItems(list: List<DetailItem>) {
        this.list = list
        this.notifyDataSetChanged()
    }

    /**
     * These values must match the cases in onCreateViewHolder, or the casts in onBindViewHolder
     * will not hold.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].type.value
    }

    /**
     * Null or empty text copies nothing and shows no toast. Otherwise the text becomes a
     * plain-text clip labelled "textToCopy" and a long toast confirms the copy.
     */
    private fun copyTextToClipboard(textToCopy: String?) {
        if (!textToCopy.isNullOrEmpty()) {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("textToCopy", textToCopy)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(activity, "İçerik kopyalandı", Toast.LENGTH_LONG).show()
        }
    }

    override fun showImageScroller(position: Int) {}

    override fun checkedImage(view: ResizableImageView) {}

    override fun deleteImageView(view: ResizableImageView) {}
}
