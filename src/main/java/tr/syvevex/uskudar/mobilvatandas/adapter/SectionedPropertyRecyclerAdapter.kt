/*
 * Renders a list of sections, each a card with an optional title, an optional add button and a
 * nested RecyclerView driven by a PropertyRecyclerAdapter. Binding a section first chooses the
 * rows for the nested adapter. It then wires that adapter's callbacks so each child event is
 * relayed to the matching listener property on this adapter. Callers set those listener properties
 * and supply the sections through the constructor or updateItems.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.RoundedSectionedPropertyRecyclerAdapterBinding
import tr.syvevex.uskudar.mobilvatandas.enums.SectionType
import tr.syvevex.uskudar.mobilvatandas.model.Attachment
import tr.syvevex.uskudar.mobilvatandas.model.ImageObject
import tr.syvevex.uskudar.mobilvatandas.model.PropertyField
import tr.syvevex.uskudar.mobilvatandas.model.SectionedProperty

/**
 * The section list is held by reference and read on every bind and count. Changes made to its
 * contents elsewhere appear only after a notify call, such as the one in updateItems.
 */
class SectionedPropertyRecyclerAdapter(
    private val activity: FragmentActivity,
    private var list: ArrayList<SectionedProperty>
) : RecyclerView.Adapter<SectionedPropertyRecyclerAdapter.SectionViewHolder>() {

    /**
     * Refers to the child adapter created by the most recent onBindViewHolder call. Each bind
     * replaces it with a new instance, so it is not tied to any one section.
     */
    private lateinit var childAdapter: PropertyRecyclerAdapter

    /**
     * Relays the child's list click, passing the item and the source value through unchanged.
     */
    var onListClick: ((item: Any, source: Int) -> Unit)? = null
    var onSwitchClick: ((view: PropertyField, checkState: Boolean) -> Unit)? = null
    var onDateClick: ((view: PropertyField) -> Unit)? = null
    var onClearClick: ((view: PropertyField) -> Unit)? = null
    var onTextChanged: ((view: PropertyField, text: String?) -> Unit)? = null
    var onImageViewClick: ((imageObject: ImageObject) -> Unit)? = null
    var onImageDelete: ((position: Int) -> Unit)? = null
    var onFileClick: ((attachment: Attachment) -> Unit)? = null
    var onFileDelete: ((position: Int) -> Unit)? = null
    var onImageButtonClick: (() -> Unit)? = null
    var onTeamMemberDelete: ((position: Int) -> Unit)? = null

    var onCheckCollocutor: (() -> Unit)? = null

    var onShowPasswordClick: ((passwordField: PropertyField) -> Unit)? = null

    var onAddressDelete: ((position: Int) -> Unit)? = null
    var onCategoryDelete: ((position: Int) -> Unit)? = null
    //Customdata listener
    var onCustomDataListClick: ((view: PropertyField) -> Unit)? = null
    var onCustomDataSwitchClick: ((view: PropertyField, checkState: Boolean) -> Unit)? = null
    var onCustomDataDateClick: ((view: PropertyField) -> Unit)? = null
    var onCustomDataTextChanged: ((view: PropertyField, text: String?) -> Unit)? = null
    var onCustomDataClearClick: ((view: PropertyField) -> Unit)? = null
    /**
     * Fired by a section's add button with the SectionType of the section that was bound to that
     * holder.
     */
    var onSectionAddButtonClick: ((sectionType: SectionType) -> Unit)? = null
    // Checklist listener
    var onCheckListClick: ((view: PropertyField) -> Unit)? = null
    var onCheckListSwitchClick: ((view: PropertyField, checkState: Boolean) -> Unit)? = null
    var onChecklistDateClick: ((view: PropertyField) -> Unit)? = null
    var onChecklistTextChanged: ((view: PropertyField, text: String?) -> Unit)? = null
    var onChecklistClearClick: ((view: PropertyField) -> Unit)? = null
    var onImageChecked: ((position: Int) -> Unit)? = null
    // Event listeners
    var onEventResultDelete: ((position: Int) -> Unit)? = null
    var onEventPressReportDelete: ((position: Int) -> Unit)? = null
    var onEventAgendaDelete: ((position: Int) -> Unit)? = null
    var onEventContentDelete: ((position: Int) -> Unit)? = null

    /**
     * Looks up its views by id in the inflated root. The layout must contain all four ids, or
     * assigning a missing view to these non-null properties throws when the holder is created.
     */
    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val section: TextView = view.findViewById(R.id.section)
        val sectionContainer: LinearLayout = view.findViewById(R.id.section_container)
        val addButton: ImageButton = view.findViewById(R.id.add_button)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val binding = RoundedSectionedPropertyRecyclerAdapterBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return SectionViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val item = list[position]
        // A null or empty title hides the whole header container. The text is also cleared so a
        // recycled holder does not keep a previous section's title.
        if (item.title.isNullOrEmpty()) {
            holder.section.text = ""
            holder.sectionContainer.visibility = View.GONE
        } else {
            holder.section.text = item.title
            holder.sectionContainer.visibility = View.VISIBLE
        }

        // Set on every bind because holders are recycled between sections with different flags.
        holder.addButton.visibility = if (item.showAddButton) View.VISIBLE else View.GONE

        // This local list shadows the section list field for the rest of the bind. It only feeds
        // the child adapter in the image and attachment cases.
        val list = ArrayList<Any>()

        // Child rows are chosen by priority: the image object alone, else the file attachments,
        // else the section's own property list. For example, a section with an image object and
        // two attachments shows one image row and neither attachment.
        if(item.imageObject != null) {
            list.add(item.imageObject)
            childAdapter = PropertyRecyclerAdapter(activity, list)
        } else if(item.fileAttachments != null) {
            // The child adapter gets a new list holding the same Attachment objects, not the
            // section's own attachment collection.
            item.fileAttachments.forEach { attachment ->
                list.add(attachment)
            }
            childAdapter = PropertyRecyclerAdapter(activity, list)
        } else {
            childAdapter = PropertyRecyclerAdapter(activity, item.list)
        }

        // Assigning a fresh adapter on each bind makes the nested RecyclerView rebuild its rows
        // for this section.
        holder.recyclerView.adapter = childAdapter

        // item.type is captured when the holder is bound, so a click reports the section shown at
        // that time.
        holder.addButton.setOnClickListener {
            onSectionAddButtonClick?.invoke(item.type)
        }

        // Each forwarding lambda reads this adapter's listener property when the event fires.
        // Listeners assigned after binding therefore still receive events, and a null listener
        // drops them. Here the lambda's item parameter is the child's item, not the section.
        childAdapter.onListClick = { item, source ->
            onListClick?.invoke(item, source)
        }

        childAdapter.onSwitchClick = { view, checkState ->
            onSwitchClick?.invoke(view, checkState)
        }

        childAdapter.onDateClick = { view ->
            onDateClick?.invoke(view)
        }

        childAdapter.onClearClick = { view ->
            onClearClick?.invoke(view)
        }

        childAdapter.onTextChanged = { view, text ->
            onTextChanged?.invoke(view, text)
        }

        childAdapter.onImageButtonClick = {
            onImageButtonClick?.invoke()
        }

        childAdapter.onImageViewClick = { view ->
            onImageViewClick?.invoke(view)
        }

        childAdapter.onFileClick = { attachment ->
            onFileClick?.invoke(attachment)
        }

        childAdapter.onImageDelete = { position ->
            onImageDelete?.invoke(position)
        }

        childAdapter.onFileDelete = { position ->
            onFileDelete?.invoke(position)
        }

        childAdapter.onCheckCollocutor = {
            onCheckCollocutor?.invoke()
        }

        childAdapter.onCustomDataListClick = {
            onCustomDataListClick?.invoke(it)
        }

        childAdapter.onCustomDataSwitchClick = { view, checkState ->
            onCustomDataSwitchClick?.invoke(view, checkState)
        }

        childAdapter.onCustomDataDateClick = { view ->
            onCustomDataDateClick?.invoke(view)
        }

        childAdapter.onCustomDataTextChanged = { view, text ->
            onCustomDataTextChanged?.invoke(view, text)
        }

        childAdapter.onCustomDataClearClick = { view ->
            onCustomDataClearClick?.invoke(view)
        }
        // Checklist events are relayed the same way; it is the PropertyField the child reports.
        childAdapter.onCheckListClick = {
            onCheckListClick?.invoke(it)
        }

        childAdapter.onCheckListSwitchClick = { view, checkState ->
            onCheckListSwitchClick?.invoke(view, checkState)
        }

        childAdapter.onChecklistDateClick = { view ->
            onChecklistDateClick?.invoke(view)
        }

        childAdapter.onChecklistTextChanged = { view, text ->
            onChecklistTextChanged?.invoke(view, text)
        }

        childAdapter.onChecklistClearClick = { view ->
            onChecklistClearClick?.invoke(view)
        }
    }

    /**
     * Counts the section field, not the local list built in onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Replaces the held reference rather than copying it, then rebinds every section. This also
     * recreates each nested child adapter.
     */
    fun updateItems(list: ArrayList<SectionedProperty>) {
        this.list = list
        notifyDataSetChanged()
    }
}
