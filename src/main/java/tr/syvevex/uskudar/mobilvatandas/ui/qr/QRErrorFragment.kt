/*
 * Shows a QR error message in a view-binding layout, or a fixed fallback text when no message was
 * given. newInstance stores the message under the "error" key, and the error getter reads it back.
 * onCreateView inflates the binding, and onViewCreated then fills its error text view. The binding
 * is held from onCreateView until onDestroy clears it.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.qr

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentQrErrorBinding
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

/**
 * The message travels in the arguments, which newInstance sets, so that it is still there when the
 * system rebuilds the fragment.
 */
class QRErrorFragment : BaseFragment() {

    companion object {
        fun newInstance(error: String?): QRErrorFragment {
            return QRErrorFragment().apply { arguments = bundleOf("error" to error) }
        }
    }

    /**
     * Re-read from the arguments bundle on each access; null when there are no arguments or the
     * stored value is null.
     */
    private val error: String? get() = arguments?.getString("error")

    private var _binding: FragmentQrErrorBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy has cleared the backing field.
     */
    private val binding: FragmentQrErrorBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentQrErrorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe to use binding here, since onViewCreated runs after onCreateView has set it.
        binding.error.text = error ?: "Bilinmeyen hata"
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "QRErrorFragment destroyed")
        _binding = null
    }
}
