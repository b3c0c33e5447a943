/*
 * Supplies the pages of a content slider from a list of Content items. The SectionType fixed at
 * construction decides, for every page, whether a title shows and whether it comes from header or
 * name. Images load through Picasso, and the bundled placeholder covers both a missing address and
 * a failed load. Taps pass the page's item to onContentClick, and update swaps the list and
 * rebinds all pages.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.ContentSliderItemBinding
import tr.syvevex.uskudar.mobilvatandas.enums.SectionType
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.Content

class ContentSliderAdapter (
    private val type: SectionType,
    private var list: List<Content>) :
    RecyclerView.Adapter<ContentSliderAdapter.ViewPagerViewHolder>() {

    inner class ViewPagerViewHolder(val binding: ContentSliderItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * NEWS hides the title. SERVICE shows the header and every other type shows the name, both
         * uppercased with Constants.locale rather than the device default. A null item or a null
         * field leaves the title empty.
         */
        fun setData(type: SectionType, data: Content?) {
            when (type) {
                SectionType.NEWS -> {
                    binding.title.visibility = View.GONE
                    // A null or empty spotImage skips the network and sets the placeholder
                    // directly. Otherwise Picasso loads the address and swaps in the placeholder
                    // if the load fails.
                    if(data?.spotImage.isNullOrEmpty())
                        binding.imageView.setImageResource(R.drawable.placeholder)
                    else
                        Picasso.get().load(data?.spotImage ?: "https://www.rusu.rmit.edu.au/UITemplates/DefaultPublic/images/placeholder-news.png").error(R.drawable.placeholder).into(binding.imageView)
                }
                SectionType.SERVICE -> {
                    binding.title.visibility = View.VISIBLE
                    binding.title.text = data?.header?.uppercase(Constants.locale)
                    if(data?.spotImage.isNullOrEmpty())
                        binding.imageView.setImageResource(R.drawable.placeholder)
                    else
                        Picasso.get().load(data?.spotImage ?: "https://www.rusu.rmit.edu.au/UITemplates/DefaultPublic/images/placeholder-news.png").error(R.drawable.placeholder).into(binding.imageView)
                }
                else -> {
                    binding.title.text = data?.name?.uppercase(Constants.locale)
                    binding.title.visibility = View.VISIBLE
                    if(data?.spotImage.isNullOrEmpty())
                        binding.imageView.setImageResource(R.drawable.placeholder)
                    else
                        Picasso.get().load(data?.spotImage ?: "https://www.rusu.rmit.edu.au/UITemplates/DefaultPublic/images/placeholder-news.png").error(R.drawable.placeholder).into(binding.imageView)
                }
            }
        }
    }

    /**
     * Null means page taps are ignored.
     */
    var onContentClick : ((Content) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
        return ViewPagerViewHolder(ContentSliderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount() = list.size

    /**
     * Each page uses the adapter's single type, so one slider never mixes display styles.
     */
    override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
        holder.setData(type, list[position])
        holder.itemView.setOnClickListener {
            onContentClick?.invoke(list[position])
        }
    }

    /**
     * Replaces the list reference and rebinds every page, with no diffing.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun update(list: List<Content>) {
        this.list = list
        notifyDataSetChanged()
    }

}
