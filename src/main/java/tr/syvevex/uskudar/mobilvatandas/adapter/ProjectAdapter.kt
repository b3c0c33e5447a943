/*
 * Shows Content items as project rows with a title and an image. It chooses between a full-list
 * layout and a home layout from the AdapterType given at construction. HOME mode caps the rows at
 * five, LIST shows all of them and any other type shows none. Clicks reach the optional
 * onItemClick callback, and update replaces the backing ArrayList and redraws all rows.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import java.util.ArrayList
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.enums.AdapterType
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.Content

class ProjectAdapter(private val type: AdapterType,
                     private var list: ArrayList<Content>) : RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder>() {

    var onItemClick: ((Content) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder {
        // getItemViewType returns the adapter's own type for every position, so one adapter never
        // mixes the two layouts.
        return if (viewType == AdapterType.LIST.value) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_project, parent, false)
            ProjectViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_project_home, parent, false)
            ProjectViewHolder(view)
        }

    }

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

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {
        holder.bindItems(list[position])
        // The item is looked up on click, not at bind time, so it reflects the list current when
        // the row is tapped.
        holder.itemView.setOnClickListener { onItemClick?.invoke(list[position]) }
    }

    fun update(list: ArrayList<Content>){
        this.list = list
        notifyDataSetChanged()
    }

    class ProjectViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val image: ImageView = view.findViewById(R.id.image_view)
        private val title: TextView = view.findViewById(R.id.title)

        fun bindItems(item: Content?) {

            // Titles are upper-cased with Constants.locale rather than the device default; a null
            // name leaves the title empty.
            title.text = item?.name?.uppercase(Constants.locale)
            // Rows without a spot image show the local placeholder, and failed downloads show it
            // too.
            if (!item?.spotImage.isNullOrEmpty()) {
                Picasso.get().load(item?.spotImage ?: "https://www.rusu.rmit.edu.au/UITemplates/DefaultPublic/images/placeholder-news.png")
                        .error(R.drawable.placeholder).into(image)
            } else {
                // A load this recycled row started for an earlier item must not land later.
                Picasso.get().cancelRequest(image)
                image.setImageResource(R.drawable.placeholder)
            }
        }

    }
}
