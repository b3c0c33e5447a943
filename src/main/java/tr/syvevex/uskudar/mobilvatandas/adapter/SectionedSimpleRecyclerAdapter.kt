/*
 * Shows titled groups of plain rows, and each group's rows are listed by a nested
 * SimpleChildRecyclerAdapter. Items are untyped: SectionedDetailItem and SectionedListItem supply
 * a section title and a child list, and anything else becomes an empty group with no title. Child
 * clicks pass up through onItemClick and onItemSelected, where the position is the row's index
 * within its group, not the group's index.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.SectionedDetailItemRowLayoutBinding
import tr.syvevex.uskudar.mobilvatandas.model.SectionedDetailItem
import tr.syvevex.uskudar.mobilvatandas.model.SectionedListItem

class SectionedSimpleRecyclerAdapter(private var itemList: List<Any>) : RecyclerView.Adapter<SectionedSimpleRecyclerAdapter.SectionViewHolder>() {
    private lateinit var childAdapter: SimpleChildRecyclerAdapter

    var onItemClick: ((item: Any) -> Unit)? = null
    var onItemSelected: ((item: Any, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val binding = SectionedDetailItemRowLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SectionViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val item = itemList[position]
        // Turning off recycling keeps each row holder bound to one item, so a header hidden with
        // GONE below stays with that item.
        holder.setIsRecyclable(false)

        when (item) {
            is SectionedDetailItem -> {
                holder.section.text = item.section
                // An empty section title hides the header, so the group shows only its rows.
                if (item.section.isEmpty()) {
                    holder.section.visibility = View.GONE
                }
                childAdapter = SimpleChildRecyclerAdapter(item.itemList)
            }
            is SectionedListItem -> {
                holder.section.text = item.section
                if (item.section.isEmpty()) {
                    holder.section.visibility = View.GONE
                }
                childAdapter = SimpleChildRecyclerAdapter(item.itemList)
            }
            else -> {
                holder.section.text = ""
                holder.section.visibility = View.GONE
                childAdapter = SimpleChildRecyclerAdapter(mutableListOf())
            }
        }

        // The child callbacks are attached after the adapter is set, and they look up this
        // adapter's callbacks at click time.
        holder.recyclerView.adapter = childAdapter
        childAdapter.onItemClick = { item ->
            onItemClick?.invoke(item)
        }
        childAdapter.onItemSelected = { item, position ->
            onItemSelected?.invoke(item, position)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun updateItems(itemList: List<Any>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val section: TextView = view.findViewById(R.id.section)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    }
}
