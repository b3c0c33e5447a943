/*
 * Shows UskudarMenu entries as icon-and-title rows in a RecyclerView and passes the tapped entry
 * to onItemClick. The activity given to the constructor is the context for loading each entry's
 * drawable and colors. update swaps the whole list and then redraws every row.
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
import tr.syvevex.uskudar.mobilvatandas.enums.UskudarMenuType
import tr.syvevex.uskudar.mobilvatandas.model.UskudarMenu

class UskudarAdapter(
    private val activity: FragmentActivity,
    private var list: List<UskudarMenu>
) : RecyclerView.Adapter<UskudarAdapter.UskudarViewHolder>() {

    var onItemClick: ((item: UskudarMenu) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UskudarViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_row_uskudar, parent, false)
        return UskudarViewHolder(view)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: UskudarViewHolder, position: Int) {
        holder.bindItems(activity, list[position])
        holder.itemView.setOnClickListener {
            // On a tap, the entry is fetched from the current list using the position captured
            // when the row was bound.
            onItemClick?.invoke(list[position])
        }
    }

    fun update(list: List<UskudarMenu>) {
        this.list = list
        notifyDataSetChanged()
    }

    class UskudarViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val icon: ImageView = view.findViewById(R.id.icon)
        private val title: TextView = view.findViewById(R.id.title)

        fun bindItems(activity: FragmentActivity, item: UskudarMenu) {
            // item.icon is a drawable resource id, resolved through AppCompatResources so it can
            // be loaded against the activity's theme.
            icon.setImageDrawable(AppCompatResources.getDrawable(activity, item.icon))
            title.text = item.title
            // NOBETCI_ECZANE, ECZANE and DOGAL_AFET entries get a transparent filter, so their
            // icons show in the colors they were drawn with. Every other entry is tinted grey.
            // Each branch sets a filter, so a recycled row never keeps the tint of its previous
            // entry.
            when (item.type) {
                UskudarMenuType.NOBETCI_ECZANE,
                UskudarMenuType.ECZANE,
                UskudarMenuType.DOGAL_AFET -> icon.setColorFilter(
                    activity.getColor(
                        android.R.color.transparent
                    )
                )
                else -> icon.setColorFilter(activity.getColor(R.color.md_grey_700))
            }
        }
    }

}
