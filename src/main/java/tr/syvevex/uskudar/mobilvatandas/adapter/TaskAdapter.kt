/*
 * Lists Task records in a RecyclerView, one recycler_row_task row each. A row shows the id,
 * insertion time, status description and content, and a tap hands the Task to onItemClick.
 * onCreateViewHolder creates the rows and TaskViewHolder.bindItems fills them. update replaces the
 * whole list and then reports that every row changed.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.model.Task
import tr.syvevex.uskudar.mobilvatandas.model.toDate
import tr.syvevex.uskudar.mobilvatandas.model.toDateAndTime

class TaskAdapter(private var list: List<Task>) : RecyclerView.Adapter<TaskAdapter.TaskViewHolder>() {

    var onItemClick: ((item: Task) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_row_task, parent, false)
        return TaskViewHolder(view)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        holder.bindItems(list[position])
        holder.itemView.setOnClickListener {
            // On a tap, the Task is looked up again in whatever list is current, using the
            // position captured when the row was bound.
            onItemClick?.invoke(list[position])
        }
    }

    fun update(list: List<Task>) {
        this.list = list
        notifyDataSetChanged()
    }

    class TaskViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val trackingNumber: TextView = view.findViewById(R.id.tracking_number)
        private val date: TextView = view.findViewById(R.id.date)
        private val status: TextView = view.findViewById(R.id.status)
        private val description: TextView = view.findViewById(R.id.description)

        /**
         * Every field falls back to an empty string when the item or its value is null, except the
         * tracking number, whose string template prints the text null. The date is parsed with
         * toDate and then formatted with toDateAndTime.
         */
        fun bindItems(item: Task?) {
            trackingNumber.text = "${item?.id}"
            date.text = item?.insertDatetime?.toDate()?.toDateAndTime() ?: ""
            status.text = item?.taskStatusDescription  ?: ""
            description.text = item?.content  ?: ""
        }
    }

}
