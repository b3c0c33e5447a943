/*
 * Shows a list of menu entries and opens each entry's destination when it is tapped. onViewCreated
 * first has the view model build the menu from the activity, then setAdapter reads that LiveData
 * value. So setMenu must run before setAdapter, or the adapter gets an empty list.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.mayor

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import tr.syvevex.uskudar.mobilvatandas.adapter.MayorAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentMayorBinding
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class MayorFragment : BaseFragment() {

    private var _binding: FragmentMayorBinding? = null
    private lateinit var adapter: MayorAdapter

    /**
     * Throws if read before onCreateView or after onDestroy clears _binding.
     */
    private val binding
        get() = _binding!!

    private val viewModel: MayorViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMayorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.setMenu(requireActivity())
        setAdapter()
    }

    override fun setAdapter() {
        // Reads the menu value once, so later changes to menu are not shown; a null value gives an
        // empty list.
        adapter = MayorAdapter(requireActivity(), viewModel.menu.value ?: ArrayList())
        binding.recyclerView.adapter = adapter
        adapter.onItemClick = { item ->

            val arguments = bundleOf(
                "type" to item.type.value
            )

            item.navigationId?.let { findNavController().navigate(it, arguments) }

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.d("LogIdentifier", "MayorFragment destroyed")
        _binding = null
    }

    companion object {
        fun newInstance() = MayorFragment()
    }
}
