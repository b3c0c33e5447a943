/*
 * Lists History entries as label/value rows, with the description as the label and a reformatted
 * transaction date as the value. bindItems fills each field only when its source string is
 * non-empty. The date string is parsed as a timestamp with fractional seconds and shown as day,
 * abbreviated month, year and time in GMT.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.icu.util.TimeZone
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.model.History
import tr.syvevex.uskudar.mobilvatandas.model.toDate
import tr.syvevex.uskudar.mobilvatandas.model.toDateAndTime

class HistoryAdapter(private var list: List<History>) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_history, parent, false)
        return HistoryViewHolder(layoutInflater)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.bindItems(list[position])
    }

    fun update(list: List<History>) {
        this.list = list
        notifyDataSetChanged()
    }

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val label: TextView = itemView.findViewById(R.id.label)
        private val value: TextView = itemView.findViewById(R.id.value)

        fun bindItems(item: History) {
            // Clearing first keeps a recycled row from showing the previous entry's text when this
            // entry lacks a field.
            label.text = ""
            value.text = ""
            item.description?.let {
                if(it.isNotEmpty()) label.text = item.description
            }
            item.transactionDate?.let {
                if(it.isNotEmpty()) {
                    try {
                        // Dates without milliseconds get ".00" so the pattern below can parse them
                        val date = if(!it.contains(".")) "$it.00" else it
                        // A null parse result shows "-"; a thrown exception is only logged, which
                        // leaves the value blank from the reset above.
                        value.text = date.toDate("yyyy-MM-dd'T'HH:mm:ss.SSS")
                            ?.toDateAndTime("dd MMM yyyy HH:mm", TimeZone.GMT_ZONE)
                            ?: "-"
                    } catch (ex: Exception) { ex.printStackTrace() }
                }
            }
        }
    }
}
