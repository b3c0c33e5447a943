/*
 * Shows a list of management entries in a RecyclerView backed by ManagementViewModel.
 * onViewCreated sets up the adapter and LiveData observers before it starts the first fetch, so
 * the first result reaches the list. New responses go to the adapter, the loading flag shows or
 * hides the overlay, and errors go to stopWithError. Tapping an item opens the detail destination
 * with that item's ID and name.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.management

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.ManagementListAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentManagementListBinding
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class ManagementListFragment : BaseFragment() {
    private var _binding: FragmentManagementListBinding? = null
    private val viewModel : ManagementViewModel by viewModels()
    private lateinit var adapter: ManagementListAdapter
    /**
     * Non-null access to _binding; it throws if read before onCreateView or after onDestroy clears
     * it.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentManagementListBinding.inflate(inflater, container, false)
        val view = binding.root
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdapter()
        observeViewModel()

        // Disable touch events for loading indicator
        binding.loading.progress.setOnClickListener { }

        // Fetches only when the flag is still false and no response is held. Setting the flag
        // before fetchData stops a recreated view, which gets the same ViewModel, from fetching
        // again; its observer gets the list already held instead.
        if((viewModel.initialValueLoaded.value == false) && (viewModel.response.value == null && viewModel.response.value.isNullOrEmpty())){
            viewModel.initialValueLoaded.value = true
            viewModel.fetchData()
        }
    }

    override fun setAdapter() {
        // Starts empty; rows arrive later through the response observer.
        adapter = ManagementListAdapter(ArrayList())
        binding.recyclerView.adapter = adapter

        // content may be null, so both bundle values can be null; the destination reads them under
        // these two keys.
        adapter.onItemClick = { content ->
            val bundle = bundleOf("managementId" to content?.ID, "description" to content?.name)
            findNavController().navigate(R.id.action_management_list_to_management, bundle)
        }
    }

    override fun observeViewModel() {
        // A null list is shown as an empty one.
        viewModel.response.observe(viewLifecycleOwner) { adapter.update(it ?: ArrayList()) }
        viewModel.loading.observe(viewLifecycleOwner) { if(it) startLoading() else stopLoading() }
        // Resetting error to null after reporting it keeps the same error from being shown again
        // when a new view observes; the null value that follows is skipped by let.
        viewModel.error.observe(viewLifecycleOwner) { error -> error?.let { stopWithError("ManagementListFragment", it.first, it.second); viewModel.error.value = null } }
    }

    override fun startLoading() {
        binding.loading.progress.visibility = View.VISIBLE
        binding.loading.progress.alpha = 1F
    }

    override fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0F
    }

    companion object {
        fun newInstance() = ManagementListFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "ManagementListFragment destroyed")
        // Any later read of binding throws.
        _binding = null
    }
}
