/*
 * Shows a list of titled sections, and each row holds its own nested list driven by a fresh
 * InfoRecyclerAdapter. Binding a row gives that section's items to the child adapter and forwards
 * its image, file, id-link and link clicks to the four callbacks here, so a caller sets them once
 * on this adapter. updateItems swaps the whole section list and redraws every row.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.SectionedDetailItemRowLayoutBinding
import tr.syvevex.uskudar.mobilvatandas.model.Attachment
import tr.syvevex.uskudar.mobilvatandas.model.SectionedDetail

class SectionedInfoRecyclerAdapter(private val activity: FragmentActivity, private var list: MutableList<SectionedDetail>) : RecyclerView.Adapter<SectionedInfoRecyclerAdapter.SectionViewHolder>() {
    /**
     * Holds only the child adapter of the row bound most recently, because each bind replaces it.
     */
    private lateinit var childAdapter: InfoRecyclerAdapter

    var onImageClick: (() -> Unit)? = null
    var onFileClick: ((attachment: Attachment?) -> Unit)? = null
    var onIdLinkClick: ((blogId: Int?) -> Unit)? = null
    var onLinkClick: ((url: String?) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val binding = SectionedDetailItemRowLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SectionViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val sectionedDetail = list[position]
        holder.section.text = sectionedDetail.title
        // A new child adapter is built on every bind, so a recycled row never keeps the items of
        // the section it showed before.
        childAdapter = InfoRecyclerAdapter(activity, sectionedDetail.list)
        holder.recyclerView.adapter = childAdapter
        // These lambdas read this adapter's callbacks when a click happens, so callbacks that are
        // set after binding still take effect.
        childAdapter.onIdLinkClick = { id -> onIdLinkClick?.invoke(id) }
        childAdapter.onLinkClick = { url -> onLinkClick?.invoke(url) }
        childAdapter.onImageClick = { onImageClick?.invoke() }
        childAdapter.onFileClick = { attachment: Attachment? -> onFileClick?.invoke(attachment) }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun updateItems(list: MutableList<SectionedDetail>) {
        this.list = list
        notifyDataSetChanged()
    }

    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val section: TextView = view.findViewById(R.id.section)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    }
}
