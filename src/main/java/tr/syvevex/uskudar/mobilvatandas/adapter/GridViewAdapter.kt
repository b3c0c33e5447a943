/*
 * Shows Content items as grid cells with an image and a name. The CorporateMenuType fixed at
 * construction decides how each item is read. Committee cells fall back to the council image and
 * name fields when the primary ones are null, while parliament and deputy cells read img and name.
 * Picasso loads each image and shows the placeholder drawable if loading fails. update replaces
 * the list and redraws all cells.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.model.Content

class GridViewAdapter(
    private var list: List<Content>,
    private val type: CorporateMenuType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context).inflate(R.layout.corporate_grid_adapter, parent, false)
        return GridViewHolder(layoutInflater)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        when (holder) {
            is GridViewHolder -> {
                // Any other type binds nothing, so the cell keeps the layout's defaults or
                // whatever a recycled cell showed before.
                when (type) {
                    CorporateMenuType.COMMITTEE -> holder.bindCommittee(item)
                    CorporateMenuType.PARLIMENT -> holder.bindParliament(item)
                    CorporateMenuType.DEPUTY -> holder.bindDeputy(item)
                    else -> {}
                }
            }
        }
    }

    override fun getItemCount() = list.size

    fun update(list: List<Content>) {
        this.list = list
        notifyDataSetChanged()
    }

    class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.image)
        private val name: TextView = itemView.findViewById(R.id.name)

        fun bindParliament(item: Content?) {
            Picasso.get().load(item?.img).error(R.drawable.placeholder).into(image)
            name.text = item?.name
        }

        fun bindCommittee(item: Content?) {
            Picasso.get().load(item?.resim ?: item?.councilResim).error(R.drawable.placeholder).into(image)
            name.text = item?.name ?: item?.councilName
        }

        fun bindDeputy(item: Content?) {
            Picasso.get().load(item?.img).error(R.drawable.placeholder).into(image)
            name.text = item?.name
        }
    }
}
