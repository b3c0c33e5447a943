/*
 * Lets a subclass get fused location updates with one call. requestLocationUpdates checks
 * ACCESS_FINE_LOCATION. When the permission is held, the first call builds the request, the
 * callback and the client, and every call subscribes on the main looper, so locationUpdatedWith
 * runs on the main thread. When it is not held, Dexter asks for it, and a grant calls
 * requestLocationUpdates again, which this time takes the subscribe branch. onDestroy unsubscribes
 * that same callback object.
 */
package tr.syvevex.uskudar.mobilvatandas

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * Shared base for activities that need location: asks for the location permission and forwards
 * every fused location result to locationUpdatedWith, in the manner of BaseFragment.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Null until the first call made with the permission held; onDestroy copes with that.
     */
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Non-null only after createLocationRequest has run, so it also shows that locationRequest is
     * initialized.
     */
    private var locationCallback: LocationCallback? = null
    private lateinit var locationRequest: LocationRequest

    private fun createLocationRequest() {
        locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 1 * 10 * 1000L // Update location every 10 seconds
        // One callback instance is kept so that removeLocationUpdates in onDestroy can cancel the
        // subscription made with it.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                locationUpdatedWith(locationResult)
            }
        }
    }

    /**
     * Starts location updates on the main thread, or asks for the permission first; the grant
     * calls back into this method. A second call replaces the first request.
     */
    fun requestLocationUpdates() {
        if (isForegroundPermissionApproved()) {
            // Setup happens only on the first approved call; later calls reuse the same request,
            // callback and client.
            if (locationCallback == null) {
                createLocationRequest()
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
            }
            // locationCallback is non-null here because the block above ran on this call or an
            // earlier one.
            fusedLocationProviderClient?.requestLocationUpdates(
                locationRequest,
                locationCallback!!, Looper.getMainLooper()
            )
        } else {
            askLocationPermission()
        }
    }

    private fun askLocationPermission() {
        Dexter.withContext(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    Toast.makeText(
                        baseContext,
                        getString(R.string.location_permission_granted),
                        Toast.LENGTH_SHORT
                    ).show()

                    // The permission is now held, so this call subscribes instead of asking again.
                    requestLocationUpdates()
                }

                // A denial only shows a message; updates stay off until requestLocationUpdates is
                // called again.
                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    Toast.makeText(
                        baseContext,
                        getString(R.string.location_permission_denied),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // The dialog cannot be dismissed by back or by outside taps, so the user has to
                // pick one of the two buttons, and each button passes that choice to Dexter
                // through the token.
                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    AlertDialog.Builder(this@BaseActivity)
                        .setTitle(R.string.location_permission_title)
                        .setMessage(R.string.location_permission_text)
                        .setCancelable(false)
                        .setNegativeButton(R.string.next_time) { dialog, _ ->
                            dialog.dismiss()
                            token?.cancelPermissionRequest()
                        }
                        .setPositiveButton(R.string.grant) { dialog, _ ->
                            dialog.dismiss()
                            token?.continuePermissionRequest()
                        }.show()
                }
            }).check()
    }

    /**
     * Return true if the location permissions have been approved and false otherwise.
     */
    open fun isForegroundPermissionApproved(): Boolean {
        // Only fine location counts; a grant of coarse location alone returns false.
        return ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    open fun permissionApproved() {}

    /**
     * This callback will be called when the FusedLocationProviderClient has a new location.
     */
    open fun locationUpdatedWith(result: LocationResult) {}

    override fun onDestroy() {
        // Removal runs before super, and only if updates were ever set up.
        locationCallback?.let { fusedLocationProviderClient?.removeLocationUpdates(it) }
        super.onDestroy()
    }
}
