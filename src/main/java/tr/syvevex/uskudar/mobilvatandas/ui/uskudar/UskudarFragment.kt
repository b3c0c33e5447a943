/*
 * Shows a list of menu entries in a RecyclerView and decides what happens when one is tapped.
 * onCreateView creates the view binding and onDestroy clears it. onViewCreated then builds the
 * adapter from the view model's current list. Tapping the IMAR entry opens a confirmation dialog,
 * and confirming opens an external map page through an ACTION_VIEW intent. Every other entry
 * navigates to the arcgis destination, passing the entry's type value and title.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.uskudar

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.UskudarAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentUskudarBinding
import tr.syvevex.uskudar.mobilvatandas.enums.UskudarMenuType
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class UskudarFragment : BaseFragment() {

    /**
     * Nullable so the view hierarchy can be released. Reading binding while this is null throws a
     * NullPointerException.
     */
    private var _binding: FragmentUskudarBinding? = null

    // This property is only valid between onCreateView and
    // onDestroy.
    private val binding get() = _binding!!

    private lateinit var adapter: UskudarAdapter

    private val viewModel by viewModels<UskudarViewModel> { defaultViewModelProviderFactory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        _binding = FragmentUskudarBinding.inflate(inflater, container, false)
        val root: ConstraintLayout = binding.root

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdapter()
    }

    override fun setAdapter() {
        // Reads the list's value once, so later changes to it are not picked up here. A null value
        // gives the adapter an empty list.
        adapter = UskudarAdapter(requireActivity(), viewModel.list.value ?: arrayListOf()).apply {
            binding.recyclerView.adapter = this
            onItemClick = { item ->
                when (item.type) {
                    UskudarMenuType.IMAR -> {
                        createDefaultAlertDialogBuilder(
                            "İmar Planları",  "İmar planlarını görüntülemek için CBS servisimize yönlendirileceksiniz. Açılan sayfada sağ üstteki katman listesinden plan katmanını açmayı unutmayınız. CBS servisimize yönlendirilmek istediğinize emin misiniz?")
                            .apply {
                                setPositiveButton(requireActivity().getString(R.string.yes_forward)) { dialog, _ ->
                                    dialog.dismiss()
                                    // Any app that handles the http URI may open it. startActivity
                                    // throws ActivityNotFoundException if no app can.
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://gis.example/eharita/")))
                                }
                                setNegativeButton(requireActivity().getString(R.string.next_time)) { dialog, _ ->
                                    dialog.dismiss()
                                }
                            }.show()
                    }
                    else -> {
                        // The destination must read the same "mapType" and "description" keys used
                        // in this bundle.
                        findNavController().navigate(
                            R.id.action_uskudar_to_arcgis,
                            bundleOf(
                                "mapType" to item.type.value,
                                "description" to item.title
                            )
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Creates the fragment without an arguments bundle.
         */
        fun newInstance() = UskudarFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "UskudarFragment destroyed")
        // From here on, any access to binding fails, so callbacks must not run after onDestroy.
        _binding = null
    }
}
