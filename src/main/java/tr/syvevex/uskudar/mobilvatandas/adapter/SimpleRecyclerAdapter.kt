/*
 * Shows a mixed list of City, Town, District, Street, String or Pair items as one-line text rows
 * in a RecyclerView, and reports taps through two optional callbacks. Each row is inflated from
 * the simple list item layout. It takes its text from the runtime type of its item. updateItems
 * swaps the backing list and redraws every row.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.SimpleListItemLayoutBinding
import tr.syvevex.uskudar.mobilvatandas.model.City
import tr.syvevex.uskudar.mobilvatandas.model.District
import tr.syvevex.uskudar.mobilvatandas.model.Street
import tr.syvevex.uskudar.mobilvatandas.model.Town

class SimpleRecyclerAdapter(val context: Context, var list: List<Any>) :
    RecyclerView.Adapter<SimpleRecyclerAdapter.StatusViewHolder>() {

    var onItemClick: ((item: Any) -> Unit)? = null
    var onItemSelected: ((item: Any, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        return StatusViewHolder(SimpleListItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
    }

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        val item = list[position]
        // The text comes from description for the four model types, and from the value itself for
        // a String. A Pair shows its first value only when that value is a String. Otherwise the
        // title text is set to null.
        when (item) {
            is City -> holder.title.text = item.description
            is Town -> holder.title.text = item.description
            is District -> holder.title.text = item.description
            is Street -> holder.title.text = item.description
            is String -> holder.title.text = item
            is Pair<*, *> -> holder.title.text = item.first as? String
        }
        // The listener captures the item and position from bind time. On a tap, onItemClick fires
        // first, then onItemSelected, and either may be left null.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
            onItemSelected?.invoke(item, position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class StatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.title)
    }

    fun updateItems(list: List<Any>) {
        this.list = list
        // The rows are redrawn with the list, so none still shows, or reads beyond, the old one.
        notifyDataSetChanged()
    }

}
