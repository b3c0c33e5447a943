/*
 * Shows the parliament menu as a two-column vertical grid fed by ParliamentViewModel.
 * onViewCreated builds the adapter, subscribes to the response, loading and error LiveData, then
 * requests data only if none has been requested or received. The binding is usable from
 * onCreateView until onDestroy clears it.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.parliament

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import tr.syvevex.uskudar.mobilvatandas.adapter.CorporateMenuType
import tr.syvevex.uskudar.mobilvatandas.adapter.GridViewAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentGridBinding
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class ParliamentFragment : BaseFragment() {
    private val viewModel: ParliamentViewModel by viewModels()

    private var _binding: FragmentGridBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreateView or after onDestroy sets it
     * to null.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: GridViewAdapter

    companion object {
        fun newInstance(): ParliamentFragment {
            return ParliamentFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentGridBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdapter()
        observeViewModel()
        // The empty click listener makes the progress overlay clickable, so taps on it are
        // consumed instead of reaching the grid below.
        binding.loading.progress.setOnClickListener { }

        val layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)

        // The view model outlives view recreation, so this check fetches only on first display;
        // setting initialValueLoaded before fetchData stops a later onViewCreated from fetching
        // again.
        if (viewModel.initialValueLoaded.value == false && viewModel.response.value == null
        ) {
            viewModel.initialValueLoaded.value = true
            viewModel.fetchData()
        }
    }

    override fun setAdapter() {
        // The adapter starts empty and gets its items through update when response emits.
        adapter = GridViewAdapter(ArrayList(), CorporateMenuType.PARLIMENT)
        val recyclerView = binding.recyclerView
        recyclerView.adapter = adapter
    }

    override fun observeViewModel() {
        // Null or empty lists are ignored, so the grid keeps whatever it last showed.
        viewModel.response.observe(viewLifecycleOwner) { list ->
            if (list != null && list.isNotEmpty()) {
                adapter.update(list)
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading!!) {
                startLoading()
            } else {
                stopLoading()
            }
        }

        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                stopWithError("ParliamentFragment", error.first, error.second)
                // Clearing the error stops LiveData from redelivering it to the observer
                // registered for the next view.
                viewModel.error.value = null
            }
        }
    }

    override fun startLoading() {
        binding.loading.progress.visibility = View.VISIBLE
        binding.loading.progress.alpha = 1f // 100% Visibility
    }

    override fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0f // 0% Visibility
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "ParliamentFragment destroyed")
        _binding = null
    }
}
