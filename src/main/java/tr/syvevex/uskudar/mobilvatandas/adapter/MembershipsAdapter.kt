/*
 * Shows a list of Membership records in a RecyclerView, one recycler_row_membership card per item.
 * The adapter hands each row and the hosting activity to MembershipViewHolder.bindItems. That
 * method colours a status card from the approval status, fills the text fields and hides any field
 * left empty. The whole list is swapped through update, which redraws every row.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.model.Membership
import tr.syvevex.uskudar.mobilvatandas.model.toDate
import tr.syvevex.uskudar.mobilvatandas.model.toDateAndTime

class MembershipsAdapter(private val activity: FragmentActivity,
                         private var list: List<Membership>) : RecyclerView.Adapter<MembershipsAdapter.MembershipViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MembershipViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row_membership, parent, false)
        return MembershipViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MembershipViewHolder, position: Int) {
        holder.bindItems(activity, list[position])
    }

    /**
     * Replaces the list reference without copying it, then asks RecyclerView to rebind all rows,
     * so no per-item change animations run.
     */
    fun update(list: List<Membership>){
        this.list = list
        notifyDataSetChanged()
    }

    class MembershipViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val statusView: CardView = view.findViewById(R.id.status)
        private val date: TextView = view.findViewById(R.id.date)
        private val facilityName: TextView = view.findViewById(R.id.facility_name)
        private val planDescription: TextView = view.findViewById(R.id.plan)
        private val daysView: TextView = view.findViewById(R.id.days)
        private val addressView: TextView = view.findViewById(R.id.address)

        /**
         * Every view's text and visibility is set on each call, both to shown and to hidden,
         * because holders are recycled and would otherwise keep the previous item's state.
         */
        fun bindItems(activity: FragmentActivity, item: Membership) {
            // Only an approval status of 9 gives a green card; any other value gives red.
            val color = if (item.approvalStatus == 9) R.color.md_green_400 else R.color.md_red_400
            statusView.setCardBackgroundColor(activity.getColor(color))
            val facility: String = item.facilityName ?: ""
            var time: String? = ""
            var endDate: String? = ""
            val plan: String = item.planDescription ?: ""
            val address: String = item.address ?: ""

            facilityName.text = facility
            facilityName.visibility = if (facility.isEmpty()) View.GONE else View.VISIBLE

            planDescription.text = plan
            planDescription.visibility = if (plan.isEmpty()) View.GONE else View.VISIBLE

            addressView.text = address
            addressView.visibility = if (address.isEmpty()) View.GONE else View.VISIBLE

            // Both dates are parsed with the same input pattern and reformatted. If either one
            // throws, the whole date line becomes empty, even when the start parsed.
            try {
                time = item.startDate?.toDate("yyyy-MM-dd'T'HH:mm:ss")?.toDateAndTime("dd MMM yyyy HH:mm")
                endDate = item.endDate?.toDate("yyyy-MM-dd'T'HH:mm:ss")?.toDateAndTime("dd MMM yyyy HH:mm")

                // With only a start, the start is shown; with only an end, the end is shown; with
                // both, "start - end" is shown.
                time = time ?: ""
                try {
                    if(!endDate.isNullOrEmpty()){
                        time = if(!time.isNullOrEmpty()) "$time - $endDate" else endDate
                    }
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                time = ""
                e.printStackTrace()
            }
            // Unlike the other fields, the date view stays visible even when its text is empty.
            date.text = time
            var fullDay = ""
            val days: List<String>? = item.days
            // Joins the day names with commas, e.g. ["Mon", "Wed"] gives "Mon, Wed"; a null or
            // empty list leaves the view hidden.
            if (!days.isNullOrEmpty()) {
                for (day in days){
                    fullDay = if(fullDay.isNotEmpty()) "$fullDay, $day" else day
                }
            }
            daysView.text = fullDay
            daysView.visibility = if (fullDay.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
