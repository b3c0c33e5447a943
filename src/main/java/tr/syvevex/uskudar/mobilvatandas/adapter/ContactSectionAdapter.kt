/*
 * Shows titled contact sections in an outer RecyclerView, where each row holds a nested
 * RecyclerView. Binding a section builds a new ContactAdapter from that section's contacts. Taps
 * in any nested adapter travel up through this adapter's onItemClick.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.RecyclerRowSectionBinding
import tr.syvevex.uskudar.mobilvatandas.model.Contact
import tr.syvevex.uskudar.mobilvatandas.model.ContactSection

class ContactSectionAdapter(private val activity: FragmentActivity,
                            private val sections: List<ContactSection>) : RecyclerView.Adapter<ContactSectionAdapter.SectionViewHolder>() {

    /**
     * Holds only the adapter from the most recent bind; each bind replaces it.
     */
    private lateinit var contactAdapter: ContactAdapter

    var onItemClick : ((Contact) -> Unit)? = null

    class SectionViewHolder(view: View): RecyclerView.ViewHolder(view)  {
        val section  = view.findViewById<TextView>(R.id.section)
        val recyclerView  = view.findViewById<RecyclerView>(R.id.recycler_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // The binding is used only to inflate; the holder still looks up its views by id.
        val itemLayout = RecyclerRowSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        return SectionViewHolder(itemLayout)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val data = sections[position]
        holder.section.text = data.section
        holder.setIsRecyclable(false)

        // A new inner adapter is built on every bind, so a rebound section starts fresh from its
        // current list.
        contactAdapter = ContactAdapter(activity, sections[position].list)
        holder.recyclerView.adapter = contactAdapter

        // The lambda reads onItemClick when a tap happens, so setting it after binding still takes
        // effect.
        contactAdapter.onItemClick = {
            onItemClick?.invoke(it)
        }
    }

    override fun getItemCount() = sections.size

}
