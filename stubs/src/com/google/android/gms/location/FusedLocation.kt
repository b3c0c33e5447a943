// Stand-in for fused location (com.google.android.gms.location), which needs Google Play services on the device:
// only the members the app calls, handing on to the platform LocationManager (the enabled GPS and network
// providers; the last known fix is delivered first). Tasks (com.google.android.gms.tasks) are the real library's.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class LocationRequest private constructor() {
    var priority = 102
    var interval = 3_600_000L

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        @JvmStatic
        fun create() = LocationRequest()
    }
}

class LocationResult private constructor(val locations: List<Location>) {
    val lastLocation: Location?
        get() = locations.lastOrNull()

    companion object {
        @JvmStatic
        fun create(locations: List<Location>) = LocationResult(locations)
    }
}

/**
 * Only onLocationResult exists here, while the library's LocationCallback also has
 * onLocationAvailability, which this stub never calls.
 */
abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient internal constructor(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    /** High accuracy uses GPS and network; any other priority the network provider alone. */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void?> {
        removeLocationUpdates(callback)
        val wanted = if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY)
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER) else listOf(LocationManager.NETWORK_PROVIDER)
        val providers = wanted.filter { locationManager.isProviderEnabled(it) }
        val loop = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
        val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
        return try {
            providers.forEach { locationManager.requestLocationUpdates(it, request.interval, 0f, listener, loop) }
            listeners[callback] = listener
            providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { last ->
                Handler(loop).post { if (listeners[callback] === listener) listener.onLocationChanged(last) }
            }
            Tasks.forResult(null)
        } catch (e: SecurityException) {
            locationManager.removeUpdates(listener)
            Tasks.forException(e)
        }
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
