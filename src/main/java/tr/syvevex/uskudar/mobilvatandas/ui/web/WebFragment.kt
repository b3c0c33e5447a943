/*
 * Shows a web page inside MainActivity and drives the loading overlay of BaseFragment from page
 * events. The WebViewClient calls the overridden startLoading and stopLoading as each page starts
 * and finishes. Both reach the overlay through _binding with safe calls, so a callback that
 * arrives after onDestroyView, when _binding is null, does nothing.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentWebBinding
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

/**
 * Opens the "url" argument in a WebView under the "title" argument; links stay in the WebView.
 */
class WebFragment : BaseFragment() {

    private var _binding: FragmentWebBinding? = null
    /**
     * Throws once _binding is null, so code that may run after the view is gone uses _binding
     * instead.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).supportActionBar?.title = arguments?.getString("title")

        // An empty click listener makes the overlay consume taps, so the page under it cannot be
        // touched while it loads.
        binding.loading.progress.setOnClickListener {}
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                startLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                stopLoading()
            }
        }
        // Without a url argument nothing loads, and neither page callback fires.
        arguments?.getString("url")?.let { binding.webView.loadUrl(it) }
    }

    override fun startLoading() {
        _binding?.loading?.progress?.visibility = View.VISIBLE
        _binding?.loading?.progress?.alpha = 1F
    }

    override fun stopLoading() {
        _binding?.loading?.progress?.visibility = View.GONE
        _binding?.loading?.progress?.alpha = 0F
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("LogIdentifier", "WebFragment view destroyed")
        // Dropping the binding lets the destroyed view tree be collected while the fragment itself
        // lives on.
        _binding = null
    }
}
