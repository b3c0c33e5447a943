/*
 * Feeds Content items into a RecyclerView in one of two modes, fixed at construction by
 * AdapterType. The mode picks the row layout through getItemViewType and onCreateViewHolder, caps
 * the count at five for HOME, and tells NewsViewHolder whether to show the category and date.
 * Clicks are passed back through the optional onItemClick callback, and update swaps the whole
 * list.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.enums.AdapterType
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.toDString
import tr.syvevex.uskudar.mobilvatandas.model.toDate

class NewsAdapter(private val type: AdapterType,
                  private var list: List<Content>) : RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {

    /**
     * While this is null, clicks on rows do nothing.
     */
    var onItemClick: ((Content) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        // Every position reports type.value, so LIST gets the full news row and any other type
        // gets the home row.
        return if (viewType == AdapterType.LIST.value) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_news, parent, false)
            NewsViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_news_home, parent, false)
            NewsViewHolder(view)
        }

    }

    /**
     * HOME shows at most the first five items, e.g. eight items give five rows; any other type not
     * listed shows no rows.
     */
    override fun getItemCount(): Int = when (type) {
        AdapterType.HOME -> {
            if (list.size < 5) {
                list.size
            } else {
                5
            }
        }
        AdapterType.LIST -> {
            list.size
        }
        else -> {
            0
        }
    }

    override fun getItemViewType(position: Int): Int = type.value

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        holder.bindItems(list[position], type)
        // The listener reads list[position] at click time, so it uses whatever list is current
        // when the row is tapped.
        holder.itemView.setOnClickListener { onItemClick?.invoke(list[position]) }
    }

    fun update(list: List<Content>){
        this.list = list
        notifyDataSetChanged()
    }

    class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val image: ImageView = view.findViewById(R.id.image_view)
        private val category: TextView = view.findViewById(R.id.category)
        private val date: TextView = view.findViewById(R.id.date)
        private val categoryCardView: CardView = view.findViewById(R.id.category_card_view)
        private val dateCardView: CardView = view.findViewById(R.id.date_card_view)

        fun bindItems(item: Content?, type: AdapterType) {

            // A missing image falls back to the local placeholder drawable, and a failed download
            // shows the same drawable.
            if (!item?.spotImage.isNullOrEmpty()) {
                Picasso.get().load(item?.spotImage ?: "https://www.rusu.rmit.edu.au/UITemplates/DefaultPublic/images/placeholder-news.png")
                        .error(R.drawable.placeholder).into(image)
            } else {
                // A load this recycled row started for an earlier item must not land later.
                Picasso.get().cancelRequest(image)
                image.setImageResource(R.drawable.placeholder)
            }
            // HOME rows only hide the category and date cards. LIST rows fill them, with the date
            // parsed as yyyy-MM-dd and reformatted by toDString.
            when (type) {
                AdapterType.LIST -> {
                    category.setText(item?.categoryName)
                    date.setText(item?.date?.toDate("yyyy-MM-dd")?.toDString())
                }
                else -> {
                    categoryCardView.visibility = View.GONE
                    dateCardView.visibility = View.GONE
                }
            }
        }

    }
}
