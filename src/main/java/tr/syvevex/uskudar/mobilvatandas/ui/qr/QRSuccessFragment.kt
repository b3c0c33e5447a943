/*
 * Shows a fixed QR success layout through view binding. newInstance passes no arguments, so the
 * system can rebuild the fragment without any saved message. The binding is set in onCreateView
 * and cleared in onDestroy.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.qr

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentQrSuccessBinding
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class QRSuccessFragment: BaseFragment(){
    companion object {
        fun newInstance(): QRSuccessFragment {
            return QRSuccessFragment()
        }
    }

    private var _binding: FragmentQrSuccessBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroy.
     */
    private val binding: FragmentQrSuccessBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentQrSuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Calls only the superclass, since the layout has no data to fill in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "QRSuccessFragment destroyed")
        _binding = null
    }
}
