/*
 * Lists single-line rows for a mixed list of values and picks each row's text from the item's
 * type. A String shows as it is, EventType shows its value, Collocutor its title, and City, Town,
 * District and Street their description. A Pair shows its first part when that part is a String. A
 * tap reports the item to onItemClick and then the item with its position to onItemSelected.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.SimpleListItemLayoutBinding
import tr.syvevex.uskudar.mobilvatandas.model.City
import tr.syvevex.uskudar.mobilvatandas.model.Collocutor
import tr.syvevex.uskudar.mobilvatandas.model.District
import tr.syvevex.uskudar.mobilvatandas.model.EventType
import tr.syvevex.uskudar.mobilvatandas.model.Street
import tr.syvevex.uskudar.mobilvatandas.model.Town

class SimpleChildRecyclerAdapter(var list: List<Any>) : RecyclerView.Adapter<SimpleChildRecyclerAdapter.StatusViewHolder>() {
    var onItemClick: ((item: Any) -> Unit)? = null
    var onItemSelected: ((item: Any, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val binding = SimpleListItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return StatusViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        val item: Any = list[position]

        // A Pair whose first part is not a String sets null, which TextView shows as empty text.
        when (item) {
            is String -> holder.title.text = item
            is EventType -> holder.title.text = item.value
            is Collocutor -> holder.title.text = item.title
            is City -> holder.title.text = item.description
            is Town -> holder.title.text = item.description
            is District -> holder.title.text = item.description
            is Street -> holder.title.text = item.description
            is Pair<*,*> -> holder.title.text = item.first as? String
        }

        // The divider is hidden only on the last row: with three items, positions 0 and 1 show it
        // and position 2 does not.
        holder.border.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
            onItemSelected?.invoke(item, position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun updateItems(list: List<Any>) {
        this.list = list
        // The rows are redrawn with the list, so none still shows, or reads beyond, the old one.
        notifyDataSetChanged()

    }

    inner class StatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val border: View = view.findViewById(R.id.border)
    }
}
