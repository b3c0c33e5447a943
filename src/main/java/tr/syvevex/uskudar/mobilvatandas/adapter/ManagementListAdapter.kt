/*
 * Shows Content items as rows titled with each item's name and reports the tapped item through
 * onItemClick, which the owner sets. update replaces the list and rebinds every row.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.model.Content

class ManagementListAdapter(private var list: List<Content>) :
    RecyclerView.Adapter<ManagementListAdapter.ManagementViewHolder>() {

    var onItemClick: ((item: Content) -> Unit)? = null

    class ManagementViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.title)

        /**
         * A null item, or an item with a null name, leaves the title with null text.
         */
        fun bindItems(item: Content?) {
            title.text = item?.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManagementViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ManagementViewHolder(inflater.inflate(R.layout.recycler_row_management_list, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ManagementViewHolder, position: Int) {
        holder.bindItems(list[position])
        // The listener looks up list[position] when the tap happens, using the position captured
        // at bind time. It therefore reports whatever the current list holds at that index.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(list[position])
        }
    }

    /**
     * The whole list is replaced without diffing, so every visible row is rebound.
     */
    fun update(list: List<Content>) {
        this.list = list
        this.notifyDataSetChanged()
    }
}
