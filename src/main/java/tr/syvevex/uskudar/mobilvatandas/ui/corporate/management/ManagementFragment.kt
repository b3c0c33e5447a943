/*
 * Shows one management entry loaded by id. onViewCreated reads the id and description from the
 * arguments, puts the description in the toolbar title and asks the view model to fetch only if it
 * has not loaded before. observeViewModel ties the view model's LiveData to the views: management
 * fills the image, name, title and HTML detail, loading toggles the overlay, and error is reported
 * once and then cleared.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.management

import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.squareup.picasso.Picasso
import org.jsoup.Jsoup
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentManagementBinding
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class ManagementFragment : BaseFragment() {


    companion object {
        fun newInstance() = ManagementFragment()
    }

    /**
     * Holds the inflated views from onCreateView until onDestroy; the binding getter throws if it
     * is read while this is null.
     */
    private var _binding: FragmentManagementBinding? = null
    private val binding get() = _binding!!

    private val viewModel: ManagementViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentManagementBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()

        // Swallow clicks so they don't reach the views behind the loading overlay
        binding.loading.progress.setOnClickListener {  }

        val managementId : String? = arguments?.getString("managementId")
        val description : String? = arguments?.getString("description")
        (requireActivity() as MainActivity).supportActionBar?.title = description

        // The fetch runs only when the view model has not loaded yet and holds no response, so a
        // recreated view reuses the data already held.
        if (viewModel.initialValueLoaded.value == false
            && viewModel.response.value == null
            && viewModel.response.value.isNullOrEmpty()
        ) {
            // The flag is set before the request so another onViewCreated during the same load
            // does not fetch again.
            viewModel.initialValueLoaded.value = true
            viewModel.get(managementId)
        }
    }

    override fun observeViewModel() {
        viewModel.management.observe(viewLifecycleOwner) {
            // An entry with no image HTML is skipped completely, so its name, title and detail are
            // not shown either.
            if (it?.image.isNullOrEmpty()) return@observe
            val parsedHtml = Jsoup.parse(it?.image.orEmpty())
            // The image field holds HTML, and only the first img tag's src is used; with no img
            // tag, imgPath is null.
            val firstImage = parsedHtml.select("img").first()
            val imgPath = firstImage?.attr("src")
            Log.d("LogIdentifier", "IMAGE: $imgPath")
            Picasso.get()
                .load(imgPath)
                .error(R.drawable.placeholder)
                .into(binding.image)
            binding.name.text = it?.name
            binding.title.text = it?.header
            // A null detail is inserted as the text "null" in the page body.
            val htmlData =
                "<html><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                        "<link rel=\"preconnect\" href=\"https://fonts.gstatic.com\">" +
                        "<link href=\"https://fonts.googleapis.com/css2?family=Poppins:ital,wght@0,100;0,200;0,300;0,400;0,500;0,600;0,700;0,800;0,900;1,100;1,200;1,300;1,400;1,500;1,600;1,700;1,800;1,900&display=swap\" rel=\"stylesheet\">" +
                        "<body style=\"font-family:Poppins; font-size:15px;\">${it?.detail}</body></html>"
            // Base64 keeps a '#' or '%' in the page from being read as part of a URL.
            binding.detail.loadData(Base64.encodeToString(htmlData.toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            if (it) startLoading() else stopLoading()
        }
        viewModel.error.observe(viewLifecycleOwner) {
            it?.let {
                stopWithError("ManagementFragment", it.first, it.second)
                // Clearing the value stops the same error from being reported again when the
                // observer re-attaches.
                viewModel.error.value = null
            }
        }
    }

    override fun startLoading() {
        binding.loading.progress.visibility = View.VISIBLE
        binding.loading.progress.alpha = 1f
    }

    override fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0f
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "ManagementFragment destroyed")
        _binding = null
    }
}
