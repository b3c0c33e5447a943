/*
 * Scans QR codes with the back camera and sends each decoded code, together with the device's
 * latest location, to QRCodeViewModel for verification. The activity mostly reacts to the view
 * model's LiveData. activateReader turns the scanner on or off, and qrCode carries the decoded
 * text. loading, response and error drive the spinner, the success fragment and the error UI.
 * Location fixes arrive through BaseActivity's locationUpdatedWith callback, and a missing fix
 * shows a warning and deactivates the reader. Camera permission is checked when the reader is
 * activated, so location state effectively gates scanning.
 */
package tr.syvevex.uskudar.mobilvatandas

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.google.android.gms.location.LocationResult
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import tr.syvevex.uskudar.mobilvatandas.databinding.ActivityQrcodeBinding
import tr.syvevex.uskudar.mobilvatandas.ui.qr.QRErrorFragment
import tr.syvevex.uskudar.mobilvatandas.ui.qr.QRSuccessFragment

class QRCodeActivity : BaseActivity() {

    private lateinit var binding: ActivityQrcodeBinding

    /**
     * Created on first activation in createReader and reused afterwards. Deactivation and
     * onDestroy release its camera resources without discarding the instance.
     */
    private var codeScanner: CodeScanner? = null
    private var locationManager: LocationManager? = null
    /**
     * Latest fix from locationUpdatedWith. It stays null until the first update, and the qrCode
     * observer refuses to verify while it is null.
     */
    private var currentLocation: Location? = null

    private val viewModel: QRCodeViewModel by viewModels()

    /**
     * Non-null exactly while a QRErrorFragment added by the error observer is on screen. The
     * finish button uses it to decide between closing that fragment and leaving the activity.
     */
    private var errorFragment: QRErrorFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrcodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        // Must run before isProviderEnabled, which reports false whenever locationManager is null.
        createLocationManager()

        stopLoading()
        observeViewModel()

        // On this path the scanner is not started here; it is activated later by
        // toggleLocationWarning once a fix with coordinates arrives.
        if (isProviderEnabled() && isForegroundPermissionApproved()) {
            requestLocationUpdates()
        } else {
            // Setting false makes the observer call releaseResources, which is a no-op here
            // because codeScanner is still null.
            viewModel.activateReader.value = false
            checkPermission()
        }

        binding.loading.progress.setOnClickListener() {
            // block click events forwarded to below views
        }

        binding.finish.setOnClickListener() {
            if (errorFragment != null) {
                closeErrorFragment()
            } else {
                finish()
            }
        }

    }

    private fun createLocationManager() {
        if (locationManager == null) {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        }
    }

    private fun isProviderEnabled(): Boolean {
        // True when either the GPS or the network provider is on. With a null manager both checks
        // are "!= true", so the result is !(true && true), which is false.
        return !(locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) != true
                && locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) != true)
    }

    /**
     * With providers on and permission approved, the reader is activated directly; otherwise
     * requestLocationUpdates from BaseActivity is called. With providers off, the user gets the
     * settings alert instead.
     */
    private fun checkPermission() {
        if (isProviderEnabled()) {
            if (isForegroundPermissionApproved()) {
                viewModel.activateReader.value = true
            } else {
                requestLocationUpdates()
            }
        } else {
            showProviderAlert()
        }
    }

    /**
     * Reached through the activateReader observer. If camera permission is missing, a grant in
     * askCameraPermission sets activateReader to true again, which re-enters here.
     */
    override fun permissionApproved() {
        if (hasCameraPermission()) {
            createReader()
            startReader()
        } else {
            askCameraPermission()
        }
    }

    private fun observeViewModel() {
        // Setting activateReader to true repeatedly re-runs createReader and startPreview each
        // time; false frees the camera.
        viewModel.activateReader.observe(this, {
            if (it) {
                permissionApproved()
            } else {
                codeScanner?.releaseResources()
            }
        })

        // This also fires when qrCode is reset to null on retry. The location check then runs, but
        // the empty-value check below skips verification.
        viewModel.qrCode.observe(this, { qrCode ->
            if (currentLocation?.latitude == null || currentLocation?.longitude == null) {
                binding.locationWarning.visibility = View.VISIBLE
                return@observe;
            } else {
                binding.locationWarning.visibility = View.GONE
            }

            // A null loading value also blocks verification, since null == false is false. A code
            // decoded while a request is in flight is likewise ignored.
            if (!qrCode.isNullOrEmpty() && viewModel.loading.value == false) {
                // vibrate
                vibrate()

                // verify
                viewModel.verify(this, qrCode, currentLocation)
            }
        })

        // Any emission hides the spinner. Only true adds the success fragment over the container;
        // false or null leaves the screen as it is.
        viewModel.response.observe(this, {
            stopLoading()
            if (it == true) {
                supportFragmentManager.beginTransaction().add(
                    R.id.container,
                    QRSuccessFragment.newInstance(),
                    "QRSuccessFragment"
                ).commitAllowingStateLoss()
            }
        })

        viewModel.loading.observe(this, {
            if (it) {
                startLoading()
            } else {
                stopLoading()
            }
        })

        viewModel.error.observe(this, {
            if (it != null) {
                val code = it.first
                // 123 is the code createReader's error callback posts; it is shown in a removable
                // fragment. Any other code gets a blocking dialog that offers retry or exit.
                if (code == 123) {
                    //show error
                    errorFragment = QRErrorFragment.newInstance(it.second)
                    supportFragmentManager.beginTransaction().add(
                        R.id.container,
                        errorFragment!!,
                        "QRErrorFragment"
                    ).commitAllowingStateLoss()
                } else {
                    AlertDialog.Builder(this)
                        .setTitle("Hata")
                        .setMessage(it.second)
                        .setCancelable(false)
                        .setPositiveButton("Tekrar Dene") { dialog, _ ->
                            viewModel.qrCode.value = null
                            dialog.dismiss()
                            // ScanMode.SINGLE stops the preview after a decode, so retrying must
                            // restart it. Clearing qrCode first lets the same code trigger the
                            // observer again.
                            startReader()
                        }
                        .setNegativeButton("İptal") { dialog, _ ->
                            viewModel.qrCode.value = null
                            finish()
                        }
                        .show()
                }
            }
        })
    }

    private fun closeErrorFragment() {
        if (errorFragment != null) {
            // Removing the fragment, clearing qrCode and restarting the preview must happen
            // together. Otherwise the finish button would keep seeing a stale errorFragment.
            supportFragmentManager.beginTransaction().remove(errorFragment!!)
                .commitAllowingStateLoss()
            errorFragment = null
            viewModel.qrCode.value = null
            startReader()
        }
    }

    private fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED


    /**
     * Settings and callbacks are reassigned on every activation, even when the scanner instance
     * already exists.
     */
    private fun createReader() {
        if (codeScanner == null) {
            codeScanner = CodeScanner(this, binding.scannerView)
        }

        codeScanner?.apply {
            camera = CodeScanner.CAMERA_BACK
            formats = CodeScanner.ALL_FORMATS
            autoFocusMode = AutoFocusMode.SAFE
            scanMode = ScanMode.SINGLE
            isAutoFocusEnabled = true
            isFlashEnabled = false

            // Callbacks
            decodeCallback = DecodeCallback {
                // The library delivers decode results off the main thread, and LiveData.value may
                // only be set on the main thread.
                runOnUiThread {
                    viewModel.qrCode.value = it.text
                }
            }
            errorCallback = ErrorCallback {
                runOnUiThread {
                    // A scanner error without a message still reaches the error observer, using a
                    // fixed fallback text.
                    viewModel.error.value = Pair(123, (it.message ?: "Bilinmeyen hata"))
                }
            }
        }
    }

    private fun startReader() {
        codeScanner?.startPreview()
    }


    private fun vibrate() {
        val vibrator =  getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        vibrator?.let {
            if (it.hasVibrator()) {
                // One 500 ms pulse at the default amplitude. The VibrationEffect API needs Android
                // 8.0 (API 26) or later.
                it.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        }
    }

    private fun showProviderAlert() {
        AlertDialog.Builder(this)
            .setTitle("Konum bilgisi aktif değil")
            .setMessage("Lütfen cihazınızın ayarlarından konum seçeneğini aktif ediniz")
            .setCancelable(false)
            .setPositiveButton("Konumu aktif et") { dialog, _ ->
                dialog.dismiss()
                // The activity is closed before the location settings screen opens, so returning
                // from settings does not resume this scanner.
                finish()

                val intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // NEW_TASK and CLEAR_TOP are added to the intent that opens the system location
                // settings.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)

            }
            .setNegativeButton("Daha Sonra") { dialog, _ ->
                finish()
            }
            .show()
    }

    private fun askCameraPermission() {
        Dexter.withContext(this)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(p0: PermissionGrantedResponse?) {
                    Toast.makeText(
                        baseContext,
                        getString(R.string.camera_permission_granted),
                        Toast.LENGTH_LONG
                    ).show()
                    // Even with the camera granted, the reader stays off and the settings alert
                    // appears if both location providers are disabled.
                    if (isProviderEnabled()) {
                        viewModel.activateReader.value = true
                    } else {
                        viewModel.activateReader.value = false
                        showProviderAlert()
                    }
                }

                override fun onPermissionDenied(p0: PermissionDeniedResponse?) {
                    Toast.makeText(
                        baseContext,
                        getString(R.string.camera_permission_denied),
                        Toast.LENGTH_LONG
                    ).show()
                }

                override fun onPermissionRationaleShouldBeShown(
                    p0: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // Dexter waits until the token is continued or cancelled, so both buttons must
                    // call it.
                    AlertDialog.Builder(this@QRCodeActivity)
                        .setTitle(R.string.camera_permission_title)
                        .setMessage(R.string.camera_qr_permission_text)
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

    // Override this from BaseActivity
    override fun locationUpdatedWith(result: LocationResult) {
        super.locationUpdatedWith(result)

        // lastLocation may be null, which toggleLocationWarning treats the same as missing
        // coordinates.
        currentLocation = result.lastLocation

        toggleLocationWarning()

        // Logs the new coordinates, or null when lastLocation gave none.
        Log.d("LogIdentifier", "location: ${currentLocation?.latitude}, ${currentLocation?.longitude}")
    }

    private fun toggleLocationWarning() {

        // No usable fix shows the warning and stops the reader, so no code can be scanned without
        // a location.
        if (currentLocation?.latitude == null || currentLocation?.longitude == null) {
            binding.locationWarning.visibility = View.VISIBLE
            viewModel.activateReader.value = false
            return
        }

        binding.locationWarning.visibility = View.GONE
        // The reader is reactivated only when the value is exactly false. This keeps each location
        // update from re-running permissionApproved and restarting the preview.
        if (viewModel.activateReader.value == false) {
            viewModel.activateReader.value = true
        }
    }

    private fun startLoading() {
        binding.loading.progress.visibility = View.VISIBLE
        // Visibility and alpha are set together; stopLoading reverses both.
        binding.loading.progress.alpha = 1.0f
    }

    private fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0.0f
    }

    override fun onDestroy() {
        // Frees the camera before the activity is torn down.
        codeScanner?.releaseResources()
        super.onDestroy()
    }
}
