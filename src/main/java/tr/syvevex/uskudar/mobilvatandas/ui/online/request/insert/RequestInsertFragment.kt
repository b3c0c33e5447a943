/*
 * Builds the form for filing a new request: three fixed groups of editable fields (contact person,
 * address, request content) plus image and file attachments, shown through one sectioned adapter.
 * Every adapter callback, list-screen result, date pick and location fix writes into the single
 * RequestInsertParameters object and then usually sets parametersChanged. The parametersChanged
 * observer copies that object into the view model and rebuilds the adapter rows from it in
 * updateValues. On save, mandatory fields are checked, attachments are encoded into the parameters
 * and insertTask is called; a completed tracking number is handed back to the previous screen
 * before navigating up.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online.request.insert

import android.app.DatePickerDialog
import android.content.Intent
import android.icu.util.Calendar
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.google.android.gms.location.LocationResult
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import tr.syvevex.uskudar.mobilvatandas.DetailActivity
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.SectionedPropertyRecyclerAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentRequestInsertBinding
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.enums.ModuleType
import tr.syvevex.uskudar.mobilvatandas.enums.SectionType
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.District
import tr.syvevex.uskudar.mobilvatandas.model.FileRequest
import tr.syvevex.uskudar.mobilvatandas.model.ImageRequest
import tr.syvevex.uskudar.mobilvatandas.model.PropertyField
import tr.syvevex.uskudar.mobilvatandas.model.PropertyFieldId
import tr.syvevex.uskudar.mobilvatandas.model.PropertyType
import tr.syvevex.uskudar.mobilvatandas.model.RequestInsertParameters
import tr.syvevex.uskudar.mobilvatandas.model.SectionedProperty
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.Street
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.model.toDString
import tr.syvevex.uskudar.mobilvatandas.model.toDate
import tr.syvevex.uskudar.mobilvatandas.model.toISO
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.RequestViewModel
import tr.syvevex.uskudar.mobilvatandas.ui.profile.ProfileViewModel

class RequestInsertFragment : BaseFragment() {

    // region Properties
    private var _binding: FragmentRequestInsertBinding? = null
    /**
     * Non-null view of the binding, usable only between onCreateView and onDestroy; outside that
     * window the !! throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in setAdapter, which onViewCreated runs before the click, text and clear listener
     * setup that write callbacks onto it.
     */
    private lateinit var sectionedPropertyAdapter: SectionedPropertyRecyclerAdapter
    /**
     * Fragment-scoped view model that carries type, parameters, loading, error and completion
     * state; profileViewModel is shared across the navigation graph so the profile user loaded
     * elsewhere can be read here.
     */
    private val viewModel: RequestViewModel by viewModels()
    private val profileViewModel: ProfileViewModel by navGraphViewModels(R.id.mobile_navigation)
    /**
     * The one mutable request being built; every listener in this fragment edits this instance,
     * and it is pushed into viewModel.parameters both on each change and right before insertTask.
     */
    private val parameters = RequestInsertParameters()

    /**
     * Pattern handed to toDString for the birthdate label; in standard date-pattern letters it
     * means two-digit day, full month name and four-digit year.
     */
    private val birthdateFormat = "dd MMMM yyyy"

    /**
     * Field definitions for each section; they are recreated in createProperties and afterwards
     * only their value and description are changed in place, so the adapter rows and these lists
     * hold the same PropertyField objects.
     */
    private var collocutorProperties: ArrayList<PropertyField> = arrayListOf()
    private var addressProperties: ArrayList<PropertyField> = arrayListOf()
    private var requestProperties: ArrayList<PropertyField> = arrayListOf()
    // endregion

    // region life cycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        _binding = FragmentRequestInsertBinding.inflate(inflater, container, false)
        // The root is returned from the binding just inflated, so _binding is non-null from here
        // on.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize properties
        (requireActivity() as MainActivity).supportActionBar?.title = "Yeni Talep".uppercase(Utilities.locale)
        // getInt returns 0 when the key is absent, and a missing arguments bundle leaves null;
        // either value is not 1, so the bridge branch below is taken.
        viewModel.type.value = arguments?.getInt("type")

        // An empty listener makes the progress overlay clickable, so while it is visible it
        // swallows taps meant for the form underneath.
        binding.loading.progress.setOnClickListener {  }
        stopLoading()
        // Order matters: the adapter must exist before listeners are attached to it, and
        // createProperties must fill the field lists before the parametersChanged observer first
        // calls updateValues.
        setAdapter()
        setClickListeners()
        setTextChangeListener()
        setTextClearListener()
        observeViewModel()
        requestLocationUpdates()
        createProperties()

        // The view model receives its session settings before any later insertTask call.
        viewModel.setSessionParameters(SessionParameters(requireActivity(), "webTicket"))

        if (viewModel.type.value == 1) { // User
            val webTicketUser = Constants.webTicketUser

            // Only the city and town are taken from the logged-in user's defaults here; contact
            // fields stay empty for the user to fill.
            parameters.cityId = webTicketUser?.companyDefaultSettings?.cityId
            parameters.townId = Constants.webTicketUser?.companyDefaultSettings?.townId
        } else { // Bridge
            parameters.cityId = Constants.bridgeUser?.defaultCompanySettings?.cityId
            parameters.townId = Constants.bridgeUser?.defaultCompanySettings?.townId
            parameters.townDescription = Constants.bridgeUser?.defaultCompanySettings?.townDescription

            // For the bridge case the contact fields are prefilled from the profile already loaded
            // in the shared profile view model; if it is not loaded yet every field stays null.
            val profileUser = profileViewModel.user.value
            // toLongOrNull turns a non-numeric or overlong identity number into null rather than
            // throwing.
            parameters.identityNumber = profileUser?.identityNumber?.toLongOrNull()
            // A missing name or surname is left out, so a missing profile user gives "".
            parameters.title = listOfNotNull(profileUser?.name, profileUser?.surname).joinToString(" ")
            parameters.cellPhoneNumber = profileUser?.phone
            parameters.emailAddress = profileUser?.email
        }

        // initialValueLoaded lives in the view model, so this one-time trigger runs once per view
        // model; later view creations rely on the parametersChanged set in createProperties.
        if (viewModel.initialValueLoaded.value == false) {
            viewModel.initialValueLoaded.value = true
            viewModel.parametersChanged.value = true
        }
    }

    override fun setAdapter() {
        // Starts with an empty list; real rows arrive only through updateItems in updateValues.
        sectionedPropertyAdapter = SectionedPropertyRecyclerAdapter(requireActivity(), arrayListOf())
        binding.recyclerView.adapter = sectionedPropertyAdapter
    }

    /**
     * The flag set at the end only takes effect once observeViewModel has registered its observer,
     * which onViewCreated does first, so the first rebuild happens as soon as the view lifecycle
     * lets LiveData deliver.
     */
    private fun createProperties() {
        // set collocutor properties
        collocutorProperties = arrayListOf(
            PropertyField(PropertyFieldId.identityNumber.value, getString(R.string.identity_number), PropertyType.identityNumber, null, null, true),
            PropertyField(PropertyFieldId.birthdate.value, getString(R.string.birthdate), PropertyType.date, null, null, true),
            PropertyField(PropertyFieldId.collocutorName.value, getString(R.string.name_surname), PropertyType.text, null, null, true),
            PropertyField(PropertyFieldId.cellPhoneNumber.value, getString(R.string.cell_phone), PropertyType.phone, null, null, true),
            PropertyField(PropertyFieldId.emailAddress.value, getString(R.string.email), PropertyType.email, null, null, false),
            PropertyField(PropertyFieldId.hideCollocutor.value, getString(R.string.hide_collocutor_info), PropertyType.boolean, null, null, false)
        )

        // All address fields except the free-text address are mandatory; district and street are
        // list fields filled from separate selection screens.
        addressProperties = arrayListOf(
            PropertyField(PropertyFieldId.district.value, getString(R.string.district), PropertyType.list, null, null, true),
            PropertyField(PropertyFieldId.street.value, getString(R.string.street), PropertyType.list, null, null, true),
            PropertyField(PropertyFieldId.exteriorDoor.value, getString(R.string.exterior_door), PropertyType.text, null, null, true),
            PropertyField(PropertyFieldId.interiorDoor.value, getString(R.string.interior_door), PropertyType.text, null, null, true),
            PropertyField(PropertyFieldId.address.value, getString(R.string.address), PropertyType.multilineText, null, null, false)
        )

        // Holds only the content field, so the subject branches in updateValues, the text listener
        // and the clear listener find no matching row here.
        requestProperties = arrayListOf(
            PropertyField(PropertyFieldId.content.value, getString(R.string.content), PropertyType.multilineText, null, null, true),
        )

        // dummy parameterChanged to trigger updateValues
        viewModel.parametersChanged.value = true
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Register observer to parametersChanged
        viewModel.parametersChanged.observe(viewLifecycleOwner) { changed ->
            if (changed) {
                // Before the rebuild the view model gets the current parameters, so its copy never
                // lags behind what the form shows.
                viewModel.parameters.value = parameters
                // Resetting to false keeps a re-registered observer from rebuilding again on the
                // cached true; the false value it then receives is ignored by the if.
                viewModel.parametersChanged.value = false

                stopLoading()
                updateValues()
            }
        }

        // Register observer to completed (when insert request completed successfully)
        viewModel.completed.observe(viewLifecycleOwner) { completed ->
            completed?.let {
                // The tracking number is written into the previous screen's saved state before
                // leaving, so that screen can read it once it is back on top.
                findNavController().previousBackStackEntry?.savedStateHandle?.set("trackingNumber", it)
                findNavController().navigateUp()
            }
        }

        // Register observer to loading
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) startLoading() else stopLoading()
        }

        // Register observer to error
        viewModel.error.observe(viewLifecycleOwner) { error ->
            error?.let {
                // After it is shown the error is cleared to null, so the same error is not shown
                // again when the observer is attached anew and LiveData redelivers its last value.
                stopWithError("RequestInsertFragment", it.first, it.second)
                viewModel.error.value = null
            }
        }

        // set destination result listeners
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("district")?.observe(viewLifecycleOwner) { district ->
            district?.run {
                // The district screen returns its choice as a JSON string; it is decoded into a
                // District and only its id and description are kept.
                val selectedDistrict = Gson().fromJson(this, District::class.java)
                parameters.districtId = selectedDistrict.id
                parameters.districtDescription = selectedDistrict.description

                // Setting the key back to null consumes the result so it is not applied again on
                // redelivery; the null then reaching this observer is skipped by the ?.run.
                findNavController().currentBackStackEntry?.savedStateHandle?.set("district", null)
                viewModel.parametersChanged.value = true
            }
        }

        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("street")?.observe(viewLifecycleOwner) { street ->
            street?.run {
                // Same handshake as the district result, with the street screen's JSON decoded
                // into a Street.
                val selectedStreet = Gson().fromJson(this, Street::class.java)
                parameters.streetId = selectedStreet.id
                parameters.streetDescription = selectedStreet.description

                findNavController().currentBackStackEntry?.savedStateHandle?.set("street", null)
                viewModel.parametersChanged.value = true
            }
        }
    }

    private fun setClickListeners() {
        // Save runs in a fixed order: validation, image and file encoding into the parameters,
        // then pushing parameters to the view model and calling insertTask.
        binding.save.setOnClickListener {
            // Hide keyboard
            hideKeyboard(requireView())

            // Check if the possible mandatory fields are filled
            if (!isMandatoryFieldsFilled(collocutorProperties)
                || !isMandatoryFieldsFilled(addressProperties)
                || !isMandatoryFieldsFilled(requestProperties)) {
                // Any empty mandatory field in any of the three sections stops the save with a
                // short warning and sends nothing.
                Snackbar.make(requireView(), getString(R.string.empty_field_warning), Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Parse images
            parameters.imageList = arrayListOf()
            // The image list is rebuilt from scratch on each save, so pressing save twice does not
            // duplicate attachments; each image becomes the mime type and base64 body joined by a
            // comma.
            if (this.imageList.isNotEmpty()) {
                for (item in imageList) {
                    val image = ImageRequest()
                    image.fileContent = "${item?.mimeType},${item?.base64}"
                    parameters.imageList?.add(image)
                }
            }

            // Parse Files
            parameters.fileList = arrayListOf()
            if (this.fileList.isNotEmpty()) {
                for (item in fileList) {

                    val fileRequest = FileRequest().apply {
                        this.description = "file"
                        this.fileName = item?.title
                        // Files are sent as a data URI: a mime type found in Constants.mimeTypes
                        // by fileExtension first and by extension second, then ";base64," and the
                        // content, giving for a PDF something like
                        // data:application/pdf;base64,JVBERi0...
                        this.fileContent = "data:" + (Constants.mimeTypes[item?.fileExtension] ?: Constants.mimeTypes[item?.extension]) + ";base64," + item?.base64
                        this.isNew = true
                    }
                    parameters.fileList?.add(fileRequest)
                }
            }

            // The freshly encoded attachment lists are only in the view model once this assignment
            // runs, which is why it comes before insertTask.
            viewModel.parameters.value = parameters
            viewModel.insertTask()
        }

        // Set items click listeners on the list properties
        sectionedPropertyAdapter.onListClick = { item, _ ->
            hideKeyboard(requireView())
            (item as? PropertyField)?.run {
                // Non-PropertyField items are ignored; the field id chooses which list screen
                // opens.
                openListScreen(this.id)
            }
        }

        // Set items click listeners on the date properties
        sectionedPropertyAdapter.onDateClick = { property ->
            hideKeyboard(requireView())
            property?.run {
                // Only date fields reach here; setDatePickerDialog acts only for the birthdate id.
                setDatePickerDialog(this.id)
            }
        }

        // Enable/Disable hideCollocutor at the parameters object
        sectionedPropertyAdapter.onSwitchClick = { propertyField, on ->
            hideKeyboard(requireView())
            propertyField?.run {
                // Only the hideCollocutor switch, and only while that field is in the contact
                // list, changes the parameters; any other switch id is ignored and no rebuild is
                // triggered, since the switch already shows the new state.
                if (propertyField.id == PropertyFieldId.hideCollocutor.value && getIndexOfPropertyWith(propertyField.id, collocutorProperties) != null) {
                    parameters.hideCollocutorInfo = on
                }
            }
        }

        // Set image click listener
        sectionedPropertyAdapter.onImageViewClick = { item ->
            hideKeyboard(requireView())
            item?.imageList?.takeIf { it.isNotEmpty() }?.let {
                // The image viewer opens only when the tapped item has at least one image; the
                // whole item is sent as JSON with nulls kept so the receiving activity gets every
                // field.
                val intent = Intent(requireActivity(), DetailActivity::class.java)
                intent.putExtra("moduleTypeId", ModuleType.IMAGE_SCROLLER.value)
                intent.putExtra("moduleTitle", getString(R.string.title_attachment))
                intent.putExtra("imageObject", GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(item))
                startActivity(intent)
            }
        }

        // Set file (document) click listener
        sectionedPropertyAdapter.onFileClick = { attachment ->
            hideKeyboard(requireView())
            showDocument(attachment)
        }

        // Set image button (+) click listener
        sectionedPropertyAdapter.onImageButtonClick = {
            hideKeyboard(requireView())
            showPickerOptions()
        }

        // A position of -1 means nothing was selected; otherwise the file is removed and the list
        // rebuilt, which also renumbers the remaining files.
        sectionedPropertyAdapter.onFileDelete = { selectedItemPosition ->
            hideKeyboard(requireView())
            if (selectedItemPosition != -1) {
                this.fileList.removeAt(selectedItemPosition)
                viewModel.parametersChanged.value = true
            }
        }

        // Same rule as file deletion; the rebuild gives each remaining image a new index so later
        // delete positions line up with the list.
        sectionedPropertyAdapter.onImageDelete = { selectedItemPosition ->
            hideKeyboard(requireView())
            if (selectedItemPosition != -1) {
                this.imageList.removeAt(selectedItemPosition)
                viewModel.parametersChanged.value = true
            }
        }
    }

    /**
     * Copies every parameter into the matching field's value so the adapter shows the current
     * request; each copy is skipped when the field id is not in its list.
     */
    override fun updateValues() {
        // Collocutor properties
        val identityNumberIndex = getIndexOfPropertyWith(PropertyFieldId.identityNumber.value, collocutorProperties)
        val birthdateIndex = getIndexOfPropertyWith(PropertyFieldId.birthdate.value, collocutorProperties)
        val collocutorNameIndex = getIndexOfPropertyWith(PropertyFieldId.collocutorName.value, collocutorProperties)
        val cellPhoneNumberIndex = getIndexOfPropertyWith(PropertyFieldId.cellPhoneNumber.value, collocutorProperties)
        val emailAddressIndex = getIndexOfPropertyWith(PropertyFieldId.emailAddress.value, collocutorProperties)
        val hideCollocutorIndex = getIndexOfPropertyWith(PropertyFieldId.hideCollocutor.value, collocutorProperties)

        identityNumberIndex?.also { collocutorProperties[it].value = parameters.identityNumber }
        // The birthdate is kept as an ISO string in value, while description holds the readable
        // form built with birthdateFormat; a null birthdate clears both.
        birthdateIndex?.also {
            collocutorProperties[it].value = parameters.birthdate
            val date = parameters.birthdate?.run { this.toDate() }
            collocutorProperties[it].description = date?.toDString(birthdateFormat)
        }
        collocutorNameIndex?.also { collocutorProperties[it].value = parameters.title }
        cellPhoneNumberIndex?.also { collocutorProperties[it].value = parameters.cellPhoneNumber }
        emailAddressIndex?.also { collocutorProperties[it].value = parameters.emailAddress }
        hideCollocutorIndex?.also { collocutorProperties[it].value = parameters.hideCollocutorInfo }

        // Address properties
        val districtIndex = getIndexOfPropertyWith(PropertyFieldId.district.value, addressProperties)
        val streetIndex = getIndexOfPropertyWith(PropertyFieldId.street.value, addressProperties)
        val exteriorIndex = getIndexOfPropertyWith(PropertyFieldId.exteriorDoor.value, addressProperties)
        val interiorIndex = getIndexOfPropertyWith(PropertyFieldId.interiorDoor.value, addressProperties)
        val addressIndex = getIndexOfPropertyWith(PropertyFieldId.address.value, addressProperties)

        // List fields show descriptions; the ids stay only in the parameters and are sent with the
        // request.
        districtIndex?.also { addressProperties[it].value = parameters.districtDescription }
        streetIndex?.also { addressProperties[it].value = parameters.streetDescription }
        exteriorIndex?.also { addressProperties[it].value = parameters.exteriorDoorNumber }
        interiorIndex?.also { addressProperties[it].value = parameters.interiorDoorNumber }
        addressIndex?.also { addressProperties[it].value = parameters.address }

        // Request properties
        val subjectIndex = getIndexOfPropertyWith(PropertyFieldId.subject.value, requestProperties)
        val contentIndex = getIndexOfPropertyWith(PropertyFieldId.content.value, requestProperties)

        subjectIndex?.also { requestProperties[it].value = parameters.subject }
        contentIndex?.also { requestProperties[it].value = parameters.content }

        // update value in adapter
        val items = arrayListOf<SectionedProperty>()
        // Each section gets a new ArrayList holding the same PropertyField objects, so edits to
        // those fields made through the lists here also reach the adapter rows.
        items.add(SectionedProperty(SectionType.DEFAULT, getString(R.string.title_collocutor_info), false, collocutorProperties.map { property -> return@map property }.toCollection(arrayListOf())))
        items.add(SectionedProperty(SectionType.DEFAULT, getString(R.string.title_address), false, addressProperties.map { property -> return@map property }.toCollection(arrayListOf())))
        items.add(SectionedProperty(SectionType.DEFAULT, getString(R.string.title_content), false, requestProperties.map { property -> return@map property }.toCollection(arrayListOf())))

        // Indexes are set to match list positions just before the attachment rows are built, so
        // the delete callbacks' positions point to the right entries.
        imageList.forEachIndexed { index, image ->
            image?.index = index
        }
        imageObject.imageList = imageList
        fileList.forEachIndexed { index, file ->
            file?.index = index
        }

        // The attachment section is always added, even with no images, so its add button stays
        // reachable; the file section is added only when at least one file exists and carries no
        // title.
        items.add(SectionedProperty(SectionType.DEFAULT, getString(R.string.title_attachment), false, arrayListOf(), imageObject))
        if (fileList.isNotEmpty()) items.add(SectionedProperty(SectionType.DEFAULT, null, false, arrayListOf(), null, fileList))
        sectionedPropertyAdapter.updateItems(items)
    }

    /**
     * Location updates keep arriving until a fix with both coordinates is seen; then updates stop
     * and the list is rebuilt once with the position now in the parameters.
     */
    override fun locationUpdatedWith(result: LocationResult) {
        super.locationUpdatedWith(result)

        lastLocation = result.lastLocation

        parameters.latitude = lastLocation?.latitude
        parameters.longitude = lastLocation?.longitude

        if (parameters.latitude != null && parameters.longitude != null) {
            removeLocationUpdates()
            viewModel.parametersChanged.value = true
        }
    }

    override fun startLoading() {
        // Alpha is set along with visibility so the overlay is fully shown or fully hidden.
        binding.loading.progress.visibility = View.VISIBLE
        binding.loading.progress.alpha = 1.0f
    }

    override fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0.0f
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "RequestInsertFragment destroyed")
        // The binding reference is dropped here, after which binding access throws.
        _binding = null

    }
    // endregion

    // region private functions
    private fun setTextChangeListener() {
        // Typed text is stored both in the parameters and in the field's value but no
        // parametersChanged is posted, so the list is not rebuilt on each keystroke.
        sectionedPropertyAdapter.onTextChanged = { propertyField, text ->
            propertyField?.run {
                when (this.id) {
                    // The identity number is parsed to a Long, so "0123" is stored as 123 and text
                    // with letters becomes null.
                    PropertyFieldId.identityNumber.value -> {
                        parameters.identityNumber = text?.toLongOrNull()
                        val index = getIndexOfPropertyWith(this.id, collocutorProperties)
                        index?.also { collocutorProperties[it].value = parameters.identityNumber }
                    }
                    // The name field maps to parameters.title.
                    PropertyFieldId.collocutorName.value -> {
                        parameters.title = text
                        val index = getIndexOfPropertyWith(this.id, collocutorProperties)
                        index?.also { collocutorProperties[it].value = parameters.title }
                    }
                    PropertyFieldId.cellPhoneNumber.value -> {
                        parameters.cellPhoneNumber = text
                        val index = getIndexOfPropertyWith(this.id, collocutorProperties)
                        index?.also { collocutorProperties[it].value = parameters.cellPhoneNumber }
                    }
                    PropertyFieldId.emailAddress.value -> {
                        parameters.emailAddress = text
                        val index = getIndexOfPropertyWith(this.id, collocutorProperties)
                        index?.also { collocutorProperties[it].value = parameters.emailAddress }
                    }

                    // From here on a null text is stored as an empty string, while the contact
                    // fields above keep null.
                    PropertyFieldId.exteriorDoor.value -> {
                        parameters.exteriorDoorNumber = text.orEmpty()
                        val index = getIndexOfPropertyWith(this.id, addressProperties)
                        index?.also { addressProperties[it].value = parameters.exteriorDoorNumber }
                    }
                    PropertyFieldId.interiorDoor.value -> {
                        parameters.interiorDoorNumber = text.orEmpty()
                        val index = getIndexOfPropertyWith(this.id, addressProperties)
                        index?.also { addressProperties[it].value = parameters.interiorDoorNumber }
                    }
                    PropertyFieldId.address.value -> {
                        parameters.address = text.orEmpty()
                        val index = getIndexOfPropertyWith(this.id, addressProperties)
                        index?.also { addressProperties[it].value = parameters.address }
                    }

                    PropertyFieldId.subject.value -> {
                        parameters.subject = text.orEmpty()
                        val index = getIndexOfPropertyWith(this.id, requestProperties)
                        index?.also { requestProperties[it].value = parameters.subject }
                    }
                    PropertyFieldId.content.value -> {
                        parameters.content = text.orEmpty()
                        val index = getIndexOfPropertyWith(this.id, requestProperties)
                        index?.also { requestProperties[it].value = parameters.content }
                    }
                }
            }
        }
    }

    private fun setTextClearListener() {
        // Clearing sets nullable fields back to null and text-only fields back to an empty string;
        // a rebuild is triggered after every clear, even for an id that matches no branch.
        sectionedPropertyAdapter.onClearClick = { propertyField ->
            propertyField?.run {
                when (this.id) {
                    PropertyFieldId.identityNumber.value -> parameters.identityNumber = null
                    PropertyFieldId.birthdate.value -> parameters.birthdate = null
                    PropertyFieldId.collocutorName.value -> parameters.title = null
                    PropertyFieldId.cellPhoneNumber.value -> parameters.cellPhoneNumber = null
                    PropertyFieldId.emailAddress.value -> parameters.emailAddress = null

                    // Clearing the district also clears the street, because a street is only
                    // chosen within a district (see the districtId check in openListScreen).
                    PropertyFieldId.district.value -> {
                        // With the street reset too, the street screen's precondition in
                        // openListScreen applies again until a new district is chosen.
                        parameters.districtId = null
                        parameters.districtDescription = null

                        parameters.streetId = null
                        parameters.streetDescription = null
                    }
                    PropertyFieldId.street.value -> {
                        parameters.streetId = null
                        parameters.streetDescription = null
                    }

                    PropertyFieldId.exteriorDoor.value -> parameters.exteriorDoorNumber = ""
                    PropertyFieldId.interiorDoor.value -> parameters.interiorDoorNumber = ""
                    PropertyFieldId.address.value -> parameters.address = ""

                    PropertyFieldId.subject.value -> parameters.subject = ""
                    PropertyFieldId.content.value -> parameters.content = ""
                }
            }

            viewModel.parametersChanged.value = true
        }
    }

    private fun openListScreen(propertyId: Int) {
        // 0 means no field id, so nothing opens.
        if (propertyId != 0) {
            when (propertyId) {
                PropertyFieldId.district.value -> {
                    // The district screen is limited to the user's default town and gets the same
                    // type as this form.
                    val args = bundleOf("townId" to parameters.townId, "type" to viewModel.type.value)
                    findNavController().navigate(R.id.action_request_insert_to_district, args)
                }
                PropertyFieldId.street.value -> {
                    // The street list needs a chosen district; without one an error is shown and
                    // no navigation happens.
                    if (parameters.districtId == null) {
                        stopWithError("", ErrorLogCode.emptyField.value, "Önce mahalle seçmelisiniz")
                        return
                    }

                    val args = bundleOf("districtId" to parameters.districtId, "type" to viewModel.type.value)
                    findNavController().navigate(R.id.action_request_insert_to_street, args)
                }
            }
        }
    }

    /**
     * Only the birthdate field has a date picker; other ids fall through with no effect.
     */
    private fun setDatePickerDialog(propertyId: Int) {
        if (propertyId != 0) {
            // The calendar starts at the current moment in Utilities.locale, giving the default
            // year, month and day.
            val calendar = Calendar.getInstance(Utilities.locale)

            var year = calendar.get(Calendar.YEAR)
            var month = calendar.get(Calendar.MONTH)
            var day = calendar.get(Calendar.DATE)

            when (propertyId) {
                PropertyFieldId.birthdate.value -> {
                    // With no birthdate yet, the picker opens on today; otherwise it opens on the
                    // stored date, read back into year, month and day.
                    if (parameters.birthdate == null) calendar.set(year, month, day, 0, 0, 0)
                    else {
                        calendar.time = parameters.birthdate?.toDate()

                        year = calendar.get(Calendar.YEAR)
                        month = calendar.get(Calendar.MONTH)
                        day = calendar.get(Calendar.DATE)
                    }
                    // Calendar.MONTH and DatePickerDialog both count months from 0, so the values
                    // pass straight through without adjusting.
                    DatePickerDialog(requireActivity(), { _, y, m, d ->
                        calendar.set(y, m, d, 0, 0, 0)

                        // The chosen day at midnight is stored as an ISO string, and the rebuild
                        // refreshes the displayed description.
                        parameters.birthdate = calendar.time.toISO()
                        viewModel.parametersChanged.value = true        // dummy parameter changed event.
                    }, year, month, day).show()
                }
            }
        }
    }
    // endregion

    companion object {
        /**
         * Creates the fragment with no arguments, so type is read as null in onViewCreated and the
         * bridge branch runs.
         */
        fun newInstance() = RequestInsertFragment()
    }
}
