/*
 * Shows the details of one request as a sectioned list, with the data loaded through
 * RequestDetailViewModel. onViewCreated wires the adapter and observers first, then copies the
 * "type", "trackingNumber" and "identityNumber" arguments into the view model. It calls getTask
 * only on the first load, so a recreated view reuses the response the view model already holds.
 * Observers push infoList into the adapter, toggle the progress overlay and report errors through
 * stopWithError. Tapping an image opens DetailActivity with the image list passed as JSON, and
 * tapping a file opens that document by its id.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online.request.detail

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.gson.GsonBuilder
import tr.syvevex.uskudar.mobilvatandas.DetailActivity
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.SectionedInfoRecyclerAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentRequestDetailBinding
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.enums.ModuleType
import tr.syvevex.uskudar.mobilvatandas.model.ImageObject
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class RequestDetailFragment : BaseFragment() {
    private var _binding: FragmentRequestDetailBinding? = null
    /**
     * Throws if read while _binding is null, so it is valid only from onCreateView until onDestroy
     * clears it.
     */
    private val binding get() = _binding!!
    /**
     * The view model is scoped to this fragment, so its state outlives view recreation; the
     * initialValueLoaded check below relies on that.
     */
    private val viewModel: RequestDetailViewModel by viewModels { defaultViewModelProviderFactory }
    private lateinit var adapter: SectionedInfoRecyclerAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRequestDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).supportActionBar?.title = "Talep Bilgileri".uppercase(Utilities.locale)
        setAdapter()
        observeViewModel()

        // The empty listener makes the overlay clickable, so taps stop there instead of reaching
        // the list underneath while loading.
        binding.loading.progress.setOnClickListener { }

        // getInt returns 0 when the key is missing, and the value is null only when the fragment
        // has no arguments at all.
        viewModel.type.value = arguments?.getInt("type")
        if (viewModel.initialValueLoaded.value == false && viewModel.response.value == null) {
            viewModel.initialValueLoaded.value = true

            // Type 1 uses its own SessionParameters built with "webTicket"; any other type uses
            // the fragment's inherited sessionParameters.
            viewModel.setSessionParameters(if(viewModel.type.value == 1) SessionParameters(requireActivity(), "webTicket") else sessionParameters)
            viewModel.trackingNumber.value = arguments?.getInt("trackingNumber")
            // A missing or non-numeric identity string becomes null instead of throwing.
            viewModel.identityNumber.value = arguments?.getString("identityNumber")?.toLongOrNull()
            viewModel.getTask(requireActivity())
        }
    }

    override fun setAdapter(){
        adapter = SectionedInfoRecyclerAdapter(requireActivity(), mutableListOf())
        binding.recyclerView.adapter = adapter
        //resim tıklandığında
        adapter.onImageClick = setOnImageClick@{
            val imageList = viewModel.response.value?.imageList
            //ekrana listeyi gönder
            if (imageList == null || imageList.isEmpty())
                return@setOnImageClick
            else {
                //goto detail page
                val intent = Intent(requireContext(), DetailActivity::class.java)
                intent.putExtra("moduleTypeId", ModuleType.IMAGE_SCROLLER.value)
                intent.putExtra("moduleTitle", getString(R.string.title_attachment))
                // serializeNulls keeps null fields in the JSON handed to DetailActivity.
                val gson = GsonBuilder()
                    .setPrettyPrinting()
                    .serializeNulls()
                    .create()
                val image = ImageObject()
                image.imageList = imageList
                intent.putExtra("imageObject", gson.toJson(image))
                startActivity(intent)
            }
        }
        adapter.onFileClick = {
            showDocumentWithId(it?.id, sessionParameters)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // A null list counts as a failed load and is reported as an error instead of clearing the
        // adapter.
        viewModel.infoList.observe(viewLifecycleOwner) { list ->
            if (list != null)
                adapter.updateItems(list.toMutableList())
            else
                stopWithError("", ErrorLogCode.emptyField.value,"Talep bilgileri alınamadı")
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            if(it)
                startLoading()
            else
                stopLoading()
        }

        viewModel.error.observe(viewLifecycleOwner) {
            if (it != null){
                stopWithError("RequestDetailFragment",it.first, it.second)
                // LiveData redelivers its last value to new observers, so resetting it to null
                // keeps the same error from showing again after the view is recreated.
                viewModel.error.value = null
            }
        }
    }

    override fun startLoading() {
        binding.loading.progress.visibility = View.VISIBLE
        binding.loading.progress.alpha = 1F
    }

    override fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0F
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "RequestDetailFragment destroyed")
        _binding = null
    }

    companion object {
        /**
         * No arguments are set here, so onViewCreated reads a null type, tracking number and
         * identity number.
         */
        fun newInstance() = RequestDetailFragment()
    }
}
