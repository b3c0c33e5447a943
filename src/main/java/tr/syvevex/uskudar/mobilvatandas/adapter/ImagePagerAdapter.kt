/*
 * Pages through a list of attachments with one image per page, inflating each page when the pager
 * asks for it. The image source is chosen per attachment, with a placeholder when none is present.
 * The page view itself is the key object, so isViewFromObject and destroyItem match and remove
 * pages by that view.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.viewpager.widget.PagerAdapter
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.model.Attachment
import tr.syvevex.uskudar.mobilvatandas.model.Utilities

class ImagePagerAdapter(val context: Context, val imageList: ArrayList<Attachment>) : PagerAdapter() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return imageList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The cast assumes the root of holder_image_pager is a LinearLayout.
        return view == `object` as LinearLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView: View = layoutInflater.inflate(R.layout.holder_image_pager, container, false)
        val imageView = itemView.findViewById<ImageView>(R.id.viewPagerImageView)

        // The placeholder serves as Picasso's error image and as the image when an attachment has
        // no source.
        val placeholder = AppCompatResources.getDrawable(context, R.drawable.placeholder)

        val attachment = imageList[position]

        // Base64 content first, then the URL, then the file content, else the placeholder
        when {
            attachment?.base64.isNullOrEmpty().not() -> {
                // Decoding runs on the calling thread. Base64.decode throws on malformed input,
                // and decodeByteArray returns null for undecodable bytes, which leaves the
                // ImageView empty.
                val byteArray = Base64.decode(attachment?.base64, Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                imageView.setImageBitmap(bitmap)
            }
            attachment?.url.isNullOrEmpty().not() -> {
                Utilities.getPicasso(context)
                    .load(Utilities.validateUrl(attachment?.url))
                    .error(placeholder!!)
                    .into(imageView)
            }
            attachment?.fileContent.isNullOrEmpty().not() -> {
                // fileContent goes through validateUrl and is loaded as a URL, just like url.
                Utilities.getPicasso(context)
                    .load(Utilities.validateUrl(attachment?.fileContent))
                    .error(placeholder!!)
                    .into(imageView)
            } else -> {
                imageView.setImageDrawable(placeholder)
            }
        }

        // The page has to be added to the container before it is returned, because ViewPager
        // expects instantiateItem to attach it.
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // This removes the same view that instantiateItem returned as the key.
        container.removeView(`object` as LinearLayout)
    }

}
