/*
 * Shows Event items in a RecyclerView, one row per event, and reports taps through an optional
 * callback. onCreateViewHolder inflates the row layout, and onBindViewHolder passes the event and
 * the activity to EventViewHolder.bindItems. bindItems parses the event's date string and fills
 * the month, day, a weekday-time-category line, the title, the place and a category icon. update
 * swaps in a new list and redraws every row.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.icu.util.TimeZone
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.model.Event
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.model.toDString
import tr.syvevex.uskudar.mobilvatandas.model.toDate

class EventAdapter(private val activity: FragmentActivity, private var list: List<Event>)
    : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    /**
     * Read at tap time, so it can be set after rows are bound; while it is null, taps do nothing.
     */
    var onItemClick: ((Event) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_event, parent, false)
        return EventViewHolder(layoutInflater)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bindItems(activity, list[position])
        // The listener looks up list[position] when tapped, so after update it resolves against
        // whichever list is current then.
        holder.itemView.setOnClickListener { onItemClick?.invoke(list[position]) }
    }

    fun update(list: List<Event>) {
        this.list = list
        notifyDataSetChanged()
    }

    class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: ImageView = itemView.findViewById(R.id.image_view)
        private val month: TextView = itemView.findViewById(R.id.month)
        private val day: TextView = itemView.findViewById(R.id.day)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val categoryAndTime: TextView = itemView.findViewById(R.id.category_and_time)
        private val location: TextView = itemView.findViewById(R.id.location)

        fun bindItems(activity: FragmentActivity, item: Event) {
            // date is null when the event has no activityDate, and every formatted part below then
            // becomes null too.
            val date = item.activityDate?.toDate("dd.MM.yyyy HH:mm")
            val monthFormatted = date?.toDString("MMM")
            val dayFormatted = date?.toDString("dd")
            // Only the time gets an explicit GMT zone; month, day and weekday are formatted
            // without a zone argument.
            val timeFormatted = date?.toDString("HH:mm", TimeZone.GMT_ZONE)
            val dayTextFormatted = date?.toDString("EE")
            // The "-" fallback also goes to getCategoryImage, so an event with no type still gets
            // an icon lookup.
            val activityType = item.activityType ?: "-"
            // For a Monday 14:30 event of type Concert in an English locale, this gives "Mon 14:30
            // * Concert".
            val categoryAndTimeFormatted = "$dayTextFormatted $timeFormatted * $activityType"
            image.setImageDrawable(
                AppCompatResources.getDrawable(activity, Utilities.getCategoryImage(activityType))
            )
            month.text = monthFormatted
            day.text = dayFormatted
            title.text = item.header
            categoryAndTime.text = categoryAndTimeFormatted
            location.text = item.place
        }
    }
}
