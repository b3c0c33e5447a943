package tr.syvevex.uskudar.mobilvatandas.model

import android.app.Activity
import android.content.Intent
import android.net.Uri

object DirectionsApi {

    /**
     * Opens a route from the current position to the given point in Google Maps (or the browser).
     */
    fun openGoogleMapsNavigationToB(activity: Activity, latitude: Double, longitude: Double) {
        val uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$latitude,$longitude")
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
