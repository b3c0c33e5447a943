/*
 * Shows a menu of MayorMenu entries, each with an icon and a title, and reports taps through
 * onItemClick. The activity is passed down to each holder so that icon resource ids can be
 * resolved into drawables. update replaces the list and redraws all rows.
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
import tr.syvevex.uskudar.mobilvatandas.model.MayorMenu

class MayorAdapter(private val activity: FragmentActivity, private var list: List<MayorMenu>) :
    RecyclerView.Adapter<MayorAdapter.MayorViewHolder>() {

    var onItemClick: ((item: MayorMenu) -> Unit)? = null

    class MayorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon = view.findViewById<ImageView>(R.id.icon)
        private val title = view.findViewById<TextView>(R.id.title)

        fun bindItems(activity: FragmentActivity, item: MayorMenu) {
            // item.icon is treated as a drawable resource id. AppCompatResources resolves it
            // through the activity so that vector drawables load as well.
            icon.setImageDrawable(AppCompatResources.getDrawable(activity, item.icon))
            title.text = item.title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MayorViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return MayorViewHolder(inflater.inflate(R.layout.recycler_row_mayor, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MayorViewHolder, position: Int) {
        holder.bindItems(activity, list[position])
        // The item is read from the current list at tap time, using the position captured when the
        // row was bound.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(list[position])
        }
    }

    /**
     * The list reference is swapped and every row is rebound, because nothing compares the old
     * items with the new ones.
     */
    fun update(list: List<MayorMenu>) {
        this.list = list
        this.notifyDataSetChanged()
    }
}
