/*
 * Provides a base fragment that gathers attachments, checks runtime permissions, tracks location
 * and opens documents, calls and navigation for the screens that extend it. Three activity-result
 * launchers, registered when the fragment is constructed, turn camera shots, gallery picks and
 * picked documents into Attachment objects. Each new attachment goes to the front of imageList or
 * fileList, and then the updateValues hook runs so the subclass can refresh. Permissions are
 * checked with ActivityCompat; when one is missing, a Dexter request runs, with a rationale dialog
 * whose buttons continue or cancel it. Subclasses override the empty open hooks (loading, errors,
 * location, setup) to react to these flows.
 */
package tr.syvevex.uskudar.mobilvatandas.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.app.Service
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.icu.util.Calendar
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.model.Attachment
import tr.syvevex.uskudar.mobilvatandas.model.AttachmentEntity
import tr.syvevex.uskudar.mobilvatandas.model.AttachmentType
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.DirectionsApi
import tr.syvevex.uskudar.mobilvatandas.model.FileIdRequest
import tr.syvevex.uskudar.mobilvatandas.model.FileParameters
import tr.syvevex.uskudar.mobilvatandas.model.ImageObject
import tr.syvevex.uskudar.mobilvatandas.model.PropertyField
import tr.syvevex.uskudar.mobilvatandas.model.PropertyFieldId
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.model.toDString
import tr.syvevex.uskudar.mobilvatandas.retrofit.RequestHandler
import tr.syvevex.uskudar.mobilvatandas.retrofit.RetrofitPostClient
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Open base class: screens extend it and override the empty hooks near the end of the class
 * instead of repeating permission, picker and file logic.
 */
open class BaseFragment : Fragment() {

    /**
     * takePicture sets this before launching the camera, and cameraResultLauncher reads it. While
     * it is non-null, the result is read from this file and not from a thumbnail in the returned
     * intent.
     */
    var cameraPhotoFile: File? = null
    /**
     * Nothing in this class assigns this; subclasses can keep the latest fix here from their
     * locationUpdatedWith override.
     */
    var lastLocation: Location? = null
    /**
     * Set in onViewCreated. Reading it earlier in the lifecycle throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sessionParameters: SessionParameters

    var imageObject = ImageObject()

    /**
     * Holds images from the camera and gallery with the newest first, because each one is inserted
     * at index 0. Subclasses read it in updateValues.
     */
    var imageList: ArrayList<Attachment> = arrayListOf()
    /**
     * Holds picked documents with the newest first. Their content is raw Base64 with no data-URI
     * prefix, unlike the images.
     */
    var fileList: ArrayList<Attachment> = arrayListOf()
    private var cameraPhotoPath: String? = null
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    /**
     * Initialised only by createLocationRequest, which requestLocationUpdates calls before the
     * request is passed to the location client.
     */
    private lateinit var locationRequest: LocationRequest
    /**
     * Data-URI prefix without the trailing comma, built from the "png" entry of
     * Constants.mimeTypes. It is stored as mimeType on every image attachment, whatever file
     * extension the image came from.
     */
    val pngMimeType = "data:" + Constants.mimeTypes["png"] + ";base64"

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * fragment is created, as the Activity Result API requires. If cameraPhotoFile is set, the
     * full-size photo is decoded from that file. Otherwise the small bitmap in the "data" extra is
     * used.
     */
    private val cameraResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            try {
                if (cameraPhotoFile != null) {
                    val imageUri: Uri = Uri.fromFile(cameraPhotoFile)
                    val imageStream: InputStream? = requireActivity().contentResolver.openInputStream(imageUri)
                    val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
                    val attachment = Attachment(
                        cameraPhotoFile?.name,
                        cameraPhotoFile?.extension,
                        null,
                        Utilities.encodeImage(selectedImage)
                    )
                    attachment.mimeType = pngMimeType
                    attachment.type = AttachmentType.IMAGE
                    // Index 0 keeps the newest capture first.
                    imageList.add(0, attachment)

                    // The UI refresh runs before the gallery copy is written, so a failed save
                    // still leaves the attachment listed. Save errors are only printed.
                    updateValues()

                    try {
                        saveMediaToStorage(selectedImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (it.data != null && it.data!!.hasExtra("data")) {
                    // This branch runs only when no output file was prepared. The camera app then
                    // returns just a thumbnail bitmap, and it gets a random ".png" name.
                    val bmp = it.data!!.extras?.get("data") as Bitmap
                    val attachment = Attachment(
                        Utilities.getRandomString() + ".png",
                        "png",
                        null,
                        Utilities.encodeImage(bmp)
                    )
                    attachment.mimeType = pngMimeType
                    attachment.type = AttachmentType.IMAGE
                    imageList.add(0, attachment)

                    updateValues()

                    try {
                        saveMediaToStorage(bmp)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                stopWithError(
                    "cameraResultLauncher",
                    ErrorLogCode.onFailure.value,
                    e.message
                )
            }
        }
    }

    /**
     * Handles both result shapes of ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE: clipData for
     * several picks, or data for a single pick. Name and extension come from the last segment of
     * the URI path, not from the provider's display name, so content URIs can yield names without
     * an extension.
     */
    private val galleryResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            if (it.data != null && it.data?.clipData != null) {
                val clipData = it.data?.clipData
                // Multiple photos
                if (clipData != null && clipData.itemCount > 0) {
                    // updateValues runs once per image, so the subclass refreshes after each one.
                    // An exception on one item is reported, and the loop still goes on to the next
                    // item.
                    for (i in 0 until clipData.itemCount) {
                        try {
                            val imageUri: Uri = clipData.getItemAt(i).uri
                            val path = imageUri.path
                            // Items whose URI has no path are skipped silently.
                            if (path != null && path.isNotEmpty()) {
                                val file = File(path)
                                val imageStream: InputStream? = requireActivity().contentResolver.openInputStream(imageUri)
                                val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
                                val attachment = Attachment(
                                    file.name,
                                    file.extension,
                                    null,
                                    Utilities.encodeImage(selectedImage)
                                )
                                attachment.mimeType = pngMimeType
                                attachment.type = AttachmentType.IMAGE
                                imageList.add(0, attachment)

                                updateValues()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            stopWithError(
                                "galleryResultLauncher",
                                ErrorLogCode.onFailure.value,
                                e.message
                            )
                        }
                    }
                }
            } else if (it.data?.data != null) {
                // Single Photo
                try {
                    val imageUri: Uri = it.data?.data!!
                    // A null path throws here. The catch below turns that into a stopWithError
                    // call.
                    val file = File(imageUri.path!!)
                    val imageStream: InputStream? = requireActivity().contentResolver.openInputStream(imageUri)
                    val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
                    val attachment = Attachment(
                        file.name,
                        file.extension,
                        null,
                        Utilities.encodeImage(selectedImage)
                    )
                    attachment.mimeType = pngMimeType
                    attachment.type = AttachmentType.IMAGE
                    imageList.add(0, attachment)

                    updateValues()
                } catch (e: Exception) {
                    e.printStackTrace()
                    stopWithError(
                        "galleryResultLauncher",
                        ErrorLogCode.onFailure.value,
                        e.message
                    )
                }
            }
        }
    }

    /**
     * Result handler for selectDocument. Each URI becomes a DOCUMENT attachment at the front of
     * fileList. Content URIs are named through the provider's DISPLAY_NAME, and other URIs through
     * their file path.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            if (it.data?.clipData != null) {
                val clipData = it.data?.clipData
                if (clipData!!.itemCount > 0) {
                    for (i in 0 until clipData.itemCount) {
                        val uri: Uri = clipData.getItemAt(i).uri

                        var contentName = ""
                        var extension = ""
                        val uriPath = uri.toString()
                        val path = uri.path
                        val file = if (path != null) File(path) else null

                        // For example, the document "report.pdf" behind a content URI gives
                        // contentName "report.pdf" and extension "pdf". A display name without a
                        // dot gives an empty extension, and that item is skipped.
                        if (uriPath.startsWith("content://")) {
                            contentName = getContentName(uri)
                            extension = getExtension(contentName)
                        } else if (file != null) {
                            contentName = file.name
                            extension = file.extension
                        }

                        // Items with no resolvable name or extension are dropped without any
                        // message.
                        if (contentName.isNotEmpty() && extension.isNotEmpty()) {
                            createAttachment(uri, contentName, extension)?.let { attachment ->
                                fileList.add(0, attachment)
                            }
                        }
                    }
                }
            } else if (it.data?.data != null) {
                val uri: Uri = it.data?.data!!

                var contentName = ""
                var extension = ""
                val uriPath = uri.toString()
                val path = uri.path
                val file = if (path != null) File(path) else null

                if (uriPath.startsWith("content://")) {
                    contentName = getContentName(uri)
                    extension = getExtension(contentName)
                } else if (file != null) {
                    contentName = file.name
                    extension = file.extension
                }

                if (contentName.isNotEmpty() && extension.isNotEmpty()) {
                    createAttachment(uri, contentName, extension)?.let { attachment ->
                        fileList.add(0, attachment)
                    }
                }
            }

            // Runs once after all items are processed, even when none was added.
            updateValues()
        }
    }

    /**
     * Called to ask the fragment to save its current dynamic state, so it can
     * later be reconstructed in a new instance of its process is restarted.
     * If a new instance of the fragment later needs to be created, the data
     * you place in the Bundle here will be available in the Bundle given to
     * [onCreate], [onCreateView], and
     * [onViewCreated].
     *
     * This corresponds to [Activity.onSaveInstanceState(Bundle)][android.app.Activity.onSaveInstanceState]
     *
     * @param outState Bundle in which to place your saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Puts a fixed key/value pair into the outgoing bundle before the superclass saves its
        // state, so the saved bundle always has at least one entry.
        super.onSaveInstanceState(outState.apply {
            putString(
                "WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE"
            )
        })
    }

    /**
     * Called immediately after [onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view The View returned by [onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built from the hosting activity each time the view is created. Methods that need session
        // data can run only after this point.
        sessionParameters = SessionParameters(requireActivity())
    }

    /**
     * Sets up the LocationRequest and its parameters.
     */
    private fun createLocationRequest() {
        // Builds a new request and a new callback on each call. removeLocationUpdates and onDetach
        // unregister the callback that is current at that time.
        locationRequest = LocationRequest.create()

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // 1 * 10 * 1000 = 10000 ms.
        locationRequest.interval = 1 * 10 * 1000L // Update location every 10 seconds
        // Updates are delivered on the main looper (see requestLocationUpdates), so
        // locationUpdatedWith overrides run on the UI thread.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                locationUpdatedWith(locationResult)
            }
        }
    }

    /**
     * Requests location updates from the FusedLocationProviderClient.
     */
    fun requestLocationUpdates() {
        // Without fine-location permission, a request is started. Its granted callback calls this
        // method again, so updates begin as soon as the user approves.
        if (isForegroundPermissionApproved()) {
            createLocationRequest()
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity())
            fusedLocationProviderClient?.requestLocationUpdates(
                locationRequest,
                locationCallback!!, Looper.getMainLooper()
            )
        } else {
            askLocationPermission()
        }
    }

    private fun askLocationPermission() {
        Dexter.withContext(requireActivity())
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    Snackbar.make(
                        requireView(),
                        getString(R.string.location_permission_granted),
                        Snackbar.LENGTH_SHORT
                    ).show()

                    // Request location updates
                    requestLocationUpdates()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    Snackbar.make(
                        requireView(),
                        getString(R.string.location_permission_denied),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // The rationale dialog cannot be cancelled by tapping outside, so the user
                    // must pick a button. The negative button cancels the pending Dexter request.
                    // The positive button continues it, which shows the system prompt.
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(R.string.location_permission_title)
                    builder.setMessage(R.string.location_permission_text)
                    builder.setCancelable(false)
                    builder.setNegativeButton(R.string.next_time) { dialog, _ ->
                        dialog.dismiss()
                        token?.cancelPermissionRequest()
                    }
                    builder.setPositiveButton(R.string.grant) { dialog, _ ->
                        dialog.dismiss()
                        token?.continuePermissionRequest()
                    }
                    builder.show()
                }
            }).check()
    }

    /**
     * Return true if the location permissions have been approved and false otherwise.
     */
    open fun isForegroundPermissionApproved(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * From API 33 (TIRAMISU), all three media permissions must be granted. Older versions check
     * only READ_EXTERNAL_STORAGE.
     */
    open fun isExternalStoragePermissionApproved(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_MEDIA_AUDIO
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_MEDIA_VIDEO
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    open fun isCameraPermissionApproved(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    open fun isCallPermissionApproved(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Item positions map to actions: 0 picks a document, 1 takes a photo, 2 picks from the
     * gallery, and 3 (cancel) just dismisses. When a permission is missing, only the request is
     * started. After it is granted, the user has to choose the option again.
     */
    fun showPickerOptions() {
        val items = arrayOf<CharSequence>(
            resources.getString(R.string.addFile),
            resources.getString(R.string.takePhoto),
            resources.getString(R.string.fromGallery),
            resources.getString(R.string.cancel)
        )

        val builder = android.app.AlertDialog.Builder(requireActivity())
        builder.setItems(items) { dialog, item ->
            when (item) {
                0 -> {
                    // add file
                    if (isExternalStoragePermissionApproved()) {
                        // Permission already granted
                        selectDocument()
                    } else {
                        // Request permission
                        askExternalStoragePermission()
                    }
                }
                1 -> {
                    // take photo
                    if (isCameraPermissionApproved()) {
                        // Permission already granted
                        takePicture()
                    } else {
                        askCameraPermission()
                    }
                }
                2 -> {
                    // choose from gallery
                    if (isExternalStoragePermissionApproved()) {
                        // Permission already granted
                        pickImageFromGallery()
                    } else {
                        // Request permission
                        askExternalStoragePermission()
                    }
                }
                else -> {
                    dialog.dismiss()
                }
            }
        }
        builder.show()
    }

    private fun askExternalStoragePermission() {
        // Uses the same permission sets as isExternalStoragePermissionApproved, so a grant here
        // makes that check pass.
        val permissionList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        Dexter.withContext(requireActivity())
            .withPermissions(permissionList)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report != null) {
                        // If some permission is denied but not permanently, no Snackbar appears.
                        if (report.areAllPermissionsGranted()) {
                            Snackbar.make(
                                requireView(),
                                getString(R.string.external_storage_permission_granted),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        } else if (report.isAnyPermissionPermanentlyDenied) {
                            Snackbar.make(
                                requireView(),
                                getString(R.string.external_storage_permission_denied),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(R.string.external_storage_permission_title)
                    builder.setMessage(R.string.external_storage_permission_text)
                    builder.setCancelable(false)
                    builder.setNegativeButton(R.string.next_time) { dialog, _ ->
                        dialog.dismiss()
                        token?.cancelPermissionRequest()
                    }
                    builder.setPositiveButton(R.string.grant) { dialog, _ ->
                        dialog.dismiss()
                        token?.continuePermissionRequest()
                    }
                    builder.show()
                }
            }).check()
    }

    /**
     * The camera is not launched after the grant. The user has to pick the photo option again.
     */
    private fun askCameraPermission() {
        Dexter.withContext(requireActivity())
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    Snackbar.make(
                        requireView(),
                        getString(R.string.camera_permission_granted),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    Snackbar.make(
                        requireView(),
                        getString(R.string.camera_permission_denied),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(R.string.camera_permission_title)
                    builder.setMessage(R.string.camera_permission_text)
                    builder.setCancelable(false)
                    builder.setNegativeButton(R.string.next_time) { dialog, _ ->
                        dialog.dismiss()
                        token?.cancelPermissionRequest()
                    }
                    builder.setPositiveButton(R.string.grant) { dialog, _ ->
                        dialog.dismiss()
                        token?.continuePermissionRequest()
                    }
                    builder.show()
                }
            }).check()
    }

    fun setMenuItemColor(activity: FragmentActivity, menu: Menu, id: Int) {
        val menuItem = menu.findItem(id)
        menuItem?.icon?.let {
            // mutate() gives this menu item its own drawable state, so the tint does not spread to
            // other users of the same icon resource.
            val drawable = it.mutate()
            // From API 29 (Q), the icon is tinted with the md_grey_700 colour. Older versions tint
            // it plain white through the deprecated PorterDuff call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.colorFilter =
                    BlendModeColorFilter(
                        activity.resources.getColor(R.color.md_grey_700, null),
                        BlendMode.SRC_ATOP
                    )
            } else {
                @Suppress("DEPRECATION")
                drawable.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Does nothing until requestLocationUpdates has created the client. Once the client exists,
     * the callback is non-null too, because both are set in the same branch.
     */
    fun removeLocationUpdates() {
        fusedLocationProviderClient?.removeLocationUpdates(locationCallback!!)
    }

    override fun onDetach() {
        // Stops location delivery before the fragment loses its activity, so locationUpdatedWith
        // is not called on a detached fragment.
        fusedLocationProviderClient?.removeLocationUpdates(locationCallback!!)
        super.onDetach()
    }

    /**
     * Empty hooks below are meant to be overridden by subclasses. This class itself calls only
     * updateValues, startLoading, stopLoading, stopWithError and locationUpdatedWith.
     */
    open fun setup() {}

    open fun observeViewModel() {}

    open fun removeMenuProvider() {}

    open fun setMenuProvider() {}

    open fun setAdapter() {}

    open fun swipedToRefresh() {}

    open fun updateValues() {}

    open fun startLoading() {}

    open fun stopLoading() {}

    /**
     * Default handling ignores action and code. It stops loading and shows message, or the
     * system_warning text when message is null. No Snackbar is shown while the fragment has no
     * view.
     */
    open fun stopWithError(action: String, code: Int?, message: String?) {
        stopLoading()
        if (view != null) Snackbar.make(
            requireView(),
            message ?: getString(R.string.system_warning),
            Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * This callback will be called when the FusedLocationProviderClient has a new location.
     */
    open fun locationUpdatedWith(result: LocationResult) {}

    open fun hideKeyboard(view: View) {
        val imm = requireActivity().getSystemService(Service.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard by the window token. Focus then moves to the given view, so the input
        // field that had focus does not keep it.
        imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
        view.requestFocus()
    }

    /**
     * Returns an unshown builder with empty Yes and No handlers; tapping either only dismisses the
     * dialog. Callers set the buttons again to attach real actions. A null or empty title or
     * message is left out.
     */
    fun createAlertDialogBuilder(title: String?, message: String?): AlertDialog.Builder {
        val builder = AlertDialog.Builder(requireActivity())
        if (!title.isNullOrEmpty()) {
            builder.setTitle(title)
        }
        if (!message.isNullOrEmpty()) {
            builder.setMessage(message)
        }
        builder.setPositiveButton(R.string.yes) { _, _ -> }
        builder.setNegativeButton(R.string.no) { _, _ -> }
        return builder
    }

    /**
     * Yes is always present. No and Cancel (neutral) are added only when their flags are true, and
     * each has an empty handler that only dismisses.
     */
    fun createWarningAlertDialogBuilder(
        title: String?,
        message: String?,
        enableNegativeButton: Boolean = false,
        enableNeutralButton: Boolean = false
    ): AlertDialog.Builder {
        val builder = AlertDialog.Builder(requireActivity())
        if (!title.isNullOrEmpty()) {
            builder.setTitle(title)
        }
        if (!message.isNullOrEmpty()) {
            builder.setMessage(message)
        }
        builder.setPositiveButton(R.string.yes) { _, _ -> }
        if (enableNegativeButton) {
            builder.setNegativeButton(R.string.no) { _, _ -> }
        }
        if (enableNeutralButton) {
            builder.setNeutralButton(R.string.cancel) { _, _ -> }
        }
        return builder
    }

    /**
     * Adds no buttons; the caller supplies them.
     */
    fun createDefaultAlertDialogBuilder(title: String?, message: String?): AlertDialog.Builder {
        val builder = AlertDialog.Builder(requireActivity())
        if (!title.isNullOrEmpty()) {
            builder.setTitle(title)
        }
        if (!message.isNullOrEmpty()) {
            builder.setMessage(message)
        }
        return builder
    }

    open fun startRoute(
        startLat: Double?,
        startLong: Double?,
        destLat: Double?,
        destLong: Double?
    ) {
        // Only the destination decides the outcome. If either destination coordinate is null, a
        // location_warning Snackbar is shown instead of navigation.
        if (destLat != null && destLong != null) {
            DirectionsApi.openGoogleMapsNavigationToB(
                requireActivity(),
                destLat,
                destLong
            )
        } else {
            Snackbar.make(
                requireView(),
                getString(R.string.location_warning),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Writes a Base64 attachment from the server to the app's external files directory and then
     * opens it through showDocument. Any exception, including the name check below, ends in
     * stopWithError with system_warning.
     */
    private fun saveAndShowDocument(attachment: Attachment?) {
        try {
            // Get an external file directory
            val baseDirPath = requireActivity().getExternalFilesDir(null)?.absolutePath
            // A missing fileName falls back to "bridge_document". That name has no extension, so
            // it fails the MIME lookup below.
            val file = File(
                baseDirPath, attachment?.fileName
                    ?: "bridge_document"
            )
            // Rejects names that would leave the base directory. For example, "../x.pdf" or
            // "sub/x.pdf" resolves to a parent other than the base directory and throws before
            // anything is written.
            if (file.canonicalFile.parentFile != File(baseDirPath ?: "").canonicalFile) {
                throw IOException("Invalid file name")
            }
            val stream = FileOutputStream(file)
            val bufferedOutputStream = BufferedOutputStream(stream)
            var mimeType: String? = null
            val extension = file.extension

            // The extension is compared to the keys of Constants.mimeTypes, case-sensitively. The
            // first match gives a prefix such as "data:application/pdf;base64" when "pdf" maps to
            // "application/pdf".
            for ((key, value) in Constants.mimeTypes) {
                if (extension == key) {
                    mimeType = "data:$value;base64"
                    break
                }
            }

            if (mimeType != null) {
                // Removes the "data:<type>;base64," prefix so only the Base64 payload is decoded.
                // Content without that prefix is decoded as it is.
                val encodePhoto = attachment?.fileContent?.replace(
                    "$mimeType,",
                    ""
                )
                val decodedPhoto = Base64.decode(
                    encodePhoto, Base64.DEFAULT
                )
                // Write the byte array to the output stream
                bufferedOutputStream.write(decodedPhoto)
                bufferedOutputStream.close()
                // Passes a new attachment that holds only the local path in url, which is the
                // field showDocument reads.
                showDocument(
                    Attachment(
                        attachment?.fileName,
                        file.extension,
                        file.path,
                        null
                    )
                )
            } else {
                stopWithError(
                    "saveAndShowDocument",
                    ErrorLogCode.invalidFileExtension.value,
                    "Desteklenen bir dosya uzantısı olmadığından açılamadı. Teknik destek ile iletişime geçiniz."
                )
            }
            // Runs after both branches. In the error branch, stopWithError has already stopped
            // loading.
            stopLoading()
        } catch (e: Exception) {
            e.printStackTrace()
            stopWithError(
                "saveAndShowDocument",
                ErrorLogCode.onFailure.value,
                getString(R.string.system_warning)
            )
        }
    }

    /**
     * Opens a local file in another app through a FileProvider content URI with read and write
     * grants. attachment.url must hold a file path; a null url throws, and the catch below only
     * prints it.
     */
    fun showDocument(attachment: Attachment?) {
        if (isExternalStoragePermissionApproved()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)

                val file = File(attachment?.url!!)
                val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).path)
                // The MIME type is null when the extension is not known to MimeTypeMap. The
                // chooser is then built from the URI alone.
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

                intent.setDataAndType(
                    FileProvider.getUriForFile(
                        requireActivity(),
                        "${requireActivity().applicationContext.packageName}.provider",
                        file
                    ),
                    mimeType
                )

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // When storage permission is missing, nothing opens; only the permission request
                // starts.
                startActivity(Intent.createChooser(intent, "Bir uygulama seçin"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Request permission
            askExternalStoragePermission()
        }
    }

    /**
     * Hands the URL to an external audio player through a chooser. id is not used. Any exception
     * is only printed.
     */
    fun playAudioFrom(id: Int?, url: String?) {
        try {
            val mp3Uri = Uri.parse(url)

            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(mp3Uri, "audio/*")

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            startActivity(Intent.createChooser(intent, "Bir uygulama seçin"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts a download only when id is a String. Ids of other types are ignored without any
     * message.
     */
    fun showDocumentWithId(id: Any?, sessionParameters: SessionParameters?) {
        if (isExternalStoragePermissionApproved()) {
            if (id is String) {
                callGetFile(id, sessionParameters)
            }
        } else {
            // Request permission
            askExternalStoragePermission()
        }
    }

    private fun callGetFile(id: String, sessionParameters: SessionParameters?) {
        // Loading starts here. On success, saveAndShowDocument ends it; on error, stopWithError
        // ends it.
        startLoading()
        val fileParameters = FileParameters(id)

        val client =
            RetrofitPostClient("https://api.example/http/")

        client.getInstance()
            .getFile(
                RequestHandler.createBody(
                    FileIdRequest(
                        "getFile",
                        fileParameters,
                        sessionParameters
                    )
                )
            )
            .enqueue(object : Callback<AttachmentEntity> {
                override fun onResponse(
                    call: Call<AttachmentEntity>,
                    response: Response<AttachmentEntity>
                ) {
                    // Success requires a body with code 0. Any other code, or a missing body, is
                    // passed to stopWithError with the body's code and description. These are null
                    // when there is no body, so stopWithError then falls back to system_warning.
                    if (response.body() != null && response.body()?.code == 0) {
                        val attachment = response.body()?.data
                        saveAndShowDocument(attachment)
                    } else {
                        stopWithError("getFile", response.body()?.code, response.body()?.description)
                    }
                }

                override fun onFailure(call: Call<AttachmentEntity>, t: Throwable) {
                    t.printStackTrace()
                    // -999 marks a transport failure, as opposed to a server code.
                    stopWithError("getFile", -999, t.message)
                }

            })
    }

    /**
     * Returns false at the first mandatory field whose value is null; only null counts as
     * unfilled. Fields with the warning id are never checked. An empty list returns true.
     */
    fun isMandatoryFieldsFilled(list: List<PropertyField>): Boolean {
        for (property in list) {
            if (property.id != PropertyFieldId.warning.value) {
                // Validation
                if (property.isMandatory) {
                    if (property.value == null) {
                        // Mandatory field is not filled by the user
                        return false
                    }
                }
            }
        }

        return true
    }

    @Throws(IOException::class)
    open fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = toDString(Calendar.getInstance(Utilities.locale).time, "yyyyMMdd_HHmmss")
        val imageFileName = "PNG_" + timeStamp + "_"
        val storageDir: File? =
            requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName, /* prefix */
            ".png",  /* suffix */
            storageDir /* directory */
        ).apply {
            // The absolute path is stored as a side effect of creating the file.
            cameraPhotoPath = absolutePath
        }
    }

    /**
     * Dials directly with ACTION_CALL, which needs CALL_PHONE. The number goes through
     * Utilities.checkPhone first. When permission is missing, only the request starts, and the
     * call is not placed after a grant.
     */
    fun startLocalCall(phone: String?) {
        if (isCallPermissionApproved()) {
            if (!phone.isNullOrEmpty()) {
                val checkedPhone = Utilities.checkPhone(phone)
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse("tel:$checkedPhone")
                startActivity(callIntent)
            } else {
                stopWithError(
                    "startLocalCall",
                    ErrorLogCode.emptyField.value,
                    getString(R.string.empty_phone_warning)
                )
            }
        } else {
            askCallPermission()
        }
    }

    private fun askCallPermission() {
        Dexter.withContext(requireActivity())
            .withPermission(Manifest.permission.CALL_PHONE)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    Snackbar.make(
                        requireView(),
                        getString(R.string.call_permission_granted),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    Snackbar.make(
                        requireView(),
                        getString(R.string.call_permission_denied),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(R.string.call_permission_title)
                    builder.setMessage(R.string.call_permission_text)
                    builder.setCancelable(false)
                    builder.setNegativeButton(R.string.next_time) { dialog, _ ->
                        dialog.dismiss()
                        token?.cancelPermissionRequest()
                    }
                    builder.setPositiveButton(R.string.grant) { dialog, _ ->
                        dialog.dismiss()
                        token?.continuePermissionRequest()
                    }
                    builder.show()
                }
            }).check()
    }

    /**
     * When a camera app resolves, a temp file is created and passed as EXTRA_OUTPUT through the
     * FileProvider, so the full-size photo is written there. If file creation throws, the camera
     * is not launched.
     */
    open fun takePicture() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        cameraIntent.resolveActivity(requireActivity().packageManager)?.also {
            try {
                // Create the File where the photo should go
                cameraPhotoFile = createImageFile()
                // Continue only if the File was successfully created
                cameraPhotoFile?.also { photoFile ->
                    val photoURI: Uri = FileProvider.getUriForFile(
                        requireActivity(),
                        "${requireActivity().applicationContext.packageName}.provider",
                        photoFile
                    )
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    cameraResultLauncher.launch(cameraIntent)
                }
            } catch (ex: Exception) {
                // Error occurred
                ex.printStackTrace()
            }
        } ?: cameraResultLauncher.launch(cameraIntent)
    }

    /**
     * ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE lets the picker return several images through
     * clipData. galleryResultLauncher handles both shapes.
     */
    open fun pickImageFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.action = Intent.ACTION_GET_CONTENT
        galleryResultLauncher.launch(intent)
    }

    /**
     * Saves a copy of a captured photo into the shared Pictures collection, named by the current
     * time in milliseconds. On API 29 (Q) and above, it goes through a MediaStore insert. Older
     * versions write directly into the public Pictures directory.
     */
    private fun saveMediaToStorage(bitmap: Bitmap) {
        val filename = "${System.currentTimeMillis()}.png"
        var fos: OutputStream? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context?.contentResolver?.also { resolver ->
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val imageUri: Uri? =
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // If the insert returns null, fos stays null and nothing is written.
                fos = imageUri?.let { resolver.openOutputStream(it) }
            }
        } else {
            val imagesDir: String =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .toString()
            val image = File(imagesDir, filename)
            fos = FileOutputStream(image)
        }
        fos?.use {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            it.flush()
            it.close()
        }
    }

    /**
     * Accepts any MIME type and allows multiple selection. resultLauncher turns the results into
     * document attachments.
     */
    open fun selectDocument() {
        val intent = Intent()
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.action = Intent.ACTION_GET_CONTENT
        resultLauncher.launch(intent)
    }

    /**
     * The lint check is suppressed because getColumnIndex can return -1 when the provider has no
     * DISPLAY_NAME column.
     */
    @SuppressLint("Range")
    private fun getContentName(uri: Uri?): String {
        var result: String? = null
        if (uri != null) {
            var cursor: Cursor? = null
            try {
                cursor = requireActivity().contentResolver.query(
                    uri,
                    null,
                    null,
                    null,
                    null
                )
                // Only the first row is read. An empty cursor, a null cursor or a null URI gives
                // "", and the caller then skips the item.
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } finally {
                cursor?.close()
            }
        }
        return result ?: ""
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot. For example,
     * "scan.final.pdf" gives "pdf".
     */
    private fun getExtension(fileName: String?): String {
        return if (fileName != null) File(fileName).extension else ""
    }

    /**
     * Reverse lookup in Constants.mimeTypes: returns the first key whose value equals mimeType,
     * lowercased with Utilities.locale, or null when no value matches.
     */
    fun getExtensionFrom(mimeType: String?): String? {
        for ((key, value) in Constants.mimeTypes) {
            if (value == mimeType) {
                return key.lowercase(Utilities.locale)
            }
        }

        return null
    }

    private fun createAttachment(uri: Uri?, fileName: String, extension: String): Attachment? {
        return if (uri != null) {
            // Reads the whole stream into memory and encodes it with NO_WRAP, so the Base64 has no
            // line breaks and no data-URI prefix. The attachment keeps uri.path as its url.
            val inputStream = requireActivity().contentResolver.openInputStream(uri)
            val encoded = Base64.encodeToString(inputStream?.use { it.readBytes() }, Base64.NO_WRAP)
            val attachment = Attachment(
                fileName,
                extension,
                uri.path,
                encoded
            )
            attachment.type = AttachmentType.DOCUMENT
            attachment
        } else {
            null
        }
    }

    // Extension methods to comply with Android 13 changes
    inline fun <reified T : Parcelable> Intent.parcelable(key: String): T? = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableExtra(
            key,
            T::class.java
        )
        else -> @Suppress("DEPRECATION") getParcelableExtra(key)
    }

    // Extension methods to comply with Android 13 changes
    inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelable(
            key,
            T::class.java
        )
        else -> @Suppress("DEPRECATION") getParcelable(key)
    }

    /**
     * Returns the index of the first field whose id matches, or null when none does. The return
     * inside forEachIndexed leaves this function directly, because the lambda is inlined.
     */
    fun getIndexOfPropertyWith(id: Int, array: List<PropertyField>): Int? {
        array.forEachIndexed { index, item ->
            if (item.id == id) {
                return index
            }
        }
        return null
    }

}
