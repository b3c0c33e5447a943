/*
 * Feeds a RecyclerView with contact rows. Each row is either a map card or an icon-and-description
 * row, chosen by the contact's type. Map rows create and resume their MapView and, once the map
 * arrives, drop a marker at the contact's coordinates. Other rows pass taps to onItemClick. update
 * replaces the whole list and redraws every row.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.model.Contact
import tr.syvevex.uskudar.mobilvatandas.model.ContactType

class ContactAdapter(private val activity: FragmentActivity,
                     private var list: List<Contact>) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {

    /**
     * Assigned only inside the getMapAsync callback, so it is uninitialised until the first map
     * row has received its map; each later map row overwrites it.
     */
    private lateinit var mapCurrent: GoogleMap

    /**
     * Set by the owner; while it is null, taps on non-map rows do nothing.
     */
    var onItemClick : ((Contact) -> Unit)? = null

    /**
     * Every row inflates both the text container and the map card; binding picks which one is
     * visible.
     */
    class ContactViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.icon)
        val description  = view.findViewById<TextView>(R.id.description)
        val container = view.findViewById<LinearLayout>(R.id.container)
        val mapContainer = view.findViewById<CardView>(R.id.map_container)
        val mapView = view.findViewById<MapView>(R.id.map_view)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val itemLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_row_contact, parent, false)
        return ContactViewHolder(itemLayout)
    }

    /**
     * Map rows return before the click listener is set, so only icon rows respond to taps.
     */
    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = list[position]
        holder.setIsRecyclable(false)

        if(contact.type == ContactType.MAP) {
            holder.container.visibility = View.GONE
            holder.mapContainer.visibility = View.VISIBLE

            // A MapView must receive onCreate before getMapAsync can deliver a map, and onResume
            // lets it draw. Here both are called directly during binding.
            holder.mapView.onCreate(null)
            holder.mapView.onResume()
            holder.mapView.getMapAsync {
                mapCurrent = it
                // A missing coordinate becomes 0.0 on its own: latitude null with longitude 29.0
                // places the marker at (0.0, 29.0). Zoom 17 frames it at street level.
                val latLng = LatLng(contact.latitude ?: 0.0, contact.longitude ?: 0.0)
                val marker = MarkerOptions().position(latLng)
                mapCurrent.addMarker(marker)
                mapCurrent.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(latLng, 17f));
            }
            // map rows are not clickable
            return
        } else {
            holder.icon.setImageDrawable(
                AppCompatResources.getDrawable(activity, contact.icon)
            )

            holder.description.text = contact.description
            holder.container.visibility = View.VISIBLE
            holder.mapContainer.visibility = View.GONE
        }
        // The tapped contact is looked up by the bound position in whatever list is current when
        // the tap happens.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(list[position])
        }
    }

    override fun getItemCount() = list.size

    /**
     * No diffing is done: the list reference is swapped and every row is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun update(list: List<Contact>) {
        this.list = list
        notifyDataSetChanged()
    }

}
