/*
 * Shows a mayor detail page whose HTML body comes from MayorDetailViewModel. On the first view
 * creation it reads the "type" argument, sets the action bar title and asks the view model to
 * fetch content by an id string. The response observer wraps the HTML in a full page with a
 * viewport, a web font and a header image sized to the screen, then loads it into the WebView. The
 * loading and error LiveData drive the progress overlay and BaseFragment's error handling.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.mayor

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentMayorDetailBinding
import tr.syvevex.uskudar.mobilvatandas.model.MayorMenuType
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class MayorDetailFragment : BaseFragment() {

    private var _binding: FragmentMayorDetailBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroy clears
     * it.
     */
    private val binding get() = _binding!!


    /**
     * Scoped to this fragment, so response and initialValueLoaded outlive view recreation such as
     * rotation.
     */
    private val viewModel by viewModels<MayorDetailViewModel>()

    companion object {
        fun newInstance() = MayorDetailFragment()

    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMayorDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers use viewLifecycleOwner, so a recreated view immediately receives the retained
        // response and redraws without fetching again.
        observeViewModel()
        // An empty listener makes the overlay clickable, so it consumes taps meant for the content
        // underneath.
        binding.loading.progress.setOnClickListener {}

        // Null only when there are no arguments; if the key is absent, getInt yields 0.
        val type = arguments?.getInt("type")
        // The flag is set before fetching, so a view recreated while the request is pending does
        // not send a second one. An unmatched type still sets the flag and fetches nothing.
        if (viewModel.initialValueLoaded.value == false && (viewModel.response.value.isNullOrEmpty())) {
            viewModel.initialValueLoaded.value = true

            if (type != null && type == MayorMenuType.MAYOR.value) {
                val activity = requireActivity() as MainActivity
                activity.supportActionBar?.title = getString(R.string.mayor_uppercased)
                viewModel.fetchData("70")

            } else if (type != null && type == MayorMenuType.MAYOR_MESSAGE.value) {
                val activity = requireActivity() as MainActivity
                activity.supportActionBar?.title = getString(R.string.mayor_message_uppercased)
                viewModel.fetchData("10")
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun observeViewModel() {

        viewModel.response.observe(viewLifecycleOwner) {
            // Runs on every emission, including null or empty ones that load nothing.
            binding.webView.settings.javaScriptEnabled = true
            if (!it.isNullOrEmpty()) {
                val context = requireContext()

                // Converts the width from pixels to dp, which the viewport maps to CSS pixels. For
                // example, 1080 px at density 3.0 gives 360, and subtracting 8 per side gives an
                // image width of 344.
                val deviceWidth =
                    context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density
                val width = deviceWidth - (8 * 2)


                // The response is inserted into the body as raw HTML, without escaping.
                val finalHTML = "<html>" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                        "<link rel=\"preconnect\" href=\"https://fonts.gstatic.com\">" +
                        "<link href=\"https://fonts.googleapis.com/css2?family=Poppins:ital,wght@0,100;0,200;0,300;0,400;0,500;0,600;0,700;0,800;0,900;1,100;1,200;1,300;1,400;1,500;1,600;1,700;1,800;1,900&display=swap\" rel=\"stylesheet\">" +
                        "<body style=\"font-family:Poppins; font-size:15px;\">" +
                        "<img src=\"https://www.municipality.example/webfiles/images/2017/belediyebaskani.png\" width=\"$width\"/>" +
                        it +
                        "</body>" +
                        "</html>"
                // The charset in the MIME type keeps non-ASCII text from being misdecoded. Base64
                // keeps a '#' or '%' in the page from being read as part of a URL.
                binding.webView.loadData(Base64.encodeToString(finalHTML.toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            if (it) startLoading() else stopLoading()
        }

        viewModel.error.observe(viewLifecycleOwner) {
            if (it != null) {
                stopWithError("MayorDetailFragment", it.first, it.second)
                // Clearing the error stops LiveData from redelivering it when the view is
                // recreated.
                viewModel.error.value = null
            }
        }
    }

    /**
     * Visibility and alpha are set together, so the overlay is both shown and opaque.
     */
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
        Log.d("LogIdentifier", "MayorDetailFragment destroyed")
        _binding = null
    }
}
