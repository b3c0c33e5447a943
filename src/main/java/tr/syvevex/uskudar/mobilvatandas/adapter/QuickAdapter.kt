/*
 * Shows a fixed list of QuickMenu entries as icon-and-title tiles; the list is read-only and there
 * is no update method. Row clicks report only the entry's QuickMenuType to onItemClick, so the
 * caller switches on the type rather than on the item.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.RecyclerRowQuickBinding

class QuickAdapter(
        private val activity: FragmentActivity,
        private val list: List<QuickMenu>) : RecyclerView.Adapter<QuickAdapter.QuickViewHolder>() {

    var onItemClick: ((QuickMenuType) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder {
        // The generated binding is used only to inflate the row; the holder then looks up its
        // views by id on the binding's root.
        val viewBinding = RecyclerRowQuickBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return QuickViewHolder(viewBinding.root)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int) {
        val item = list[position]
        holder.title.text = item.title
        // item.icon is a drawable resource id, resolved with the activity as context.
        holder.icon.setImageDrawable(AppCompatResources.getDrawable(activity, item.icon))
        holder.itemView.setOnClickListener { onItemClick?.invoke(item.type) }
    }

    override fun getItemCount(): Int = list.size

    class QuickViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val icon: ImageView = view.findViewById(R.id.icon)
    }
}
