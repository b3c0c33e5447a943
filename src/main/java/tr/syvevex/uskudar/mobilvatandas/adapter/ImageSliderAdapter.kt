/*
 * Supplies the pages of a ViewPager2 slider whose images are URL strings loaded with Picasso's
 * shared instance. update swaps in a new list and rebinds all pages.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import tr.syvevex.uskudar.mobilvatandas.databinding.ImageSliderItemBinding

class ImageSliderAdapter(private var imageList: List<String>) :
    RecyclerView.Adapter<ImageSliderAdapter.ViewPagerViewHolder>() {

    inner class ViewPagerViewHolder(val binding: ImageSliderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setData(imageUrl: String) {
            // Picasso loads the image into the page's ImageView.
            Picasso.get().load(imageUrl).into(binding.imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
        val itemBinding = ImageSliderItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewPagerViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
        holder.setData(imageList[position])
    }

    fun update(imageList: List<String>) {
        // The reference is replaced, not copied, so later changes to the caller's list show up on
        // the next bind.
        this.imageList = imageList
        notifyDataSetChanged()
    }
}
