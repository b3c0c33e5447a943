/*
 * Lists OnlineMenu entries as icon-and-title rows. The activity is passed down to each holder as
 * the context for loading the icon drawable. Row clicks go to the optional onItemClick callback
 * with the tapped entry, and update replaces the list and redraws all rows.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.model.OnlineMenu

class OnlineAdapter(private val activity: FragmentActivity,
                    private var list: List<OnlineMenu>) : RecyclerView.Adapter<OnlineAdapter.OnlineViewHolder>() {

    var onItemClick: ((OnlineMenu) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnlineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_online, parent, false)
        return OnlineViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: OnlineViewHolder, position: Int) {
        holder.bindItems(activity, list[position])
        // The callback receives the item at this position in the list current at click time; with
        // no callback set, the click is ignored.
        holder.itemView.setOnClickListener { onItemClick?.invoke(list[position]) }
    }

    fun update(list: List<OnlineMenu>){
        this.list = list
        notifyDataSetChanged()
    }

    class OnlineViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val icon: ImageView = view.findViewById(R.id.icon)
        private val title: TextView = view.findViewById(R.id.title)

        fun bindItems(activity: FragmentActivity, item: OnlineMenu) {

            // item.icon is a drawable resource id, resolved through AppCompatResources with the
            // activity as context.
            icon.setImageDrawable(AppCompatResources.getDrawable(activity, item.icon))
            title.text = item.title

        }

    }
}
