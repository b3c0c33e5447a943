/*
 * Shows committee menu entries as a two-column vertical grid fed by CommitteeViewModel.
 * onViewCreated installs an empty GridViewAdapter and subscribes to the view model's response,
 * loading and error LiveData. It starts a fetch only when none has been started for this view
 * model. Non-empty lists replace the adapter's items, the loading flag toggles the progress
 * overlay, and each error is reported once and then cleared.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.committee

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

class CommitteeFragment : BaseFragment() {

    companion object {
        fun newInstance() = CommitteeFragment()
    }

    private var _binding: FragmentGridBinding? = null
    private lateinit var adapter: GridViewAdapter
    private val viewModel: CommitteeViewModel by viewModels()
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGridBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdapter()
        observeViewModel()
        // An empty listener makes the progress view clickable, so while it is visible, touches on
        // it are consumed instead of reaching the grid.
        binding.loading.progress.setOnClickListener { }

        val manager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.apply {
            layoutManager = manager
            setHasFixedSize(true)
        }
        // The view model outlives view recreation; marking initialValueLoaded true before fetching
        // means a returning view reuses the stored response rather than requesting again.
        if (viewModel.initialValueLoaded.value == false &&
            viewModel.response.value == null) {
            if (viewModel.response.value.isNullOrEmpty()) {
                viewModel.initialValueLoaded.value = true
                viewModel.fetchData()
            }
        }
    }

    override fun setAdapter() {
        adapter = GridViewAdapter(arrayListOf(), CorporateMenuType.COMMITTEE)
        binding.recyclerView.adapter = adapter
    }

    override fun observeViewModel() {
        viewModel.response.observe(viewLifecycleOwner) {
            // Null or empty lists are ignored, so the grid keeps the items it last showed.
            if (!it.isNullOrEmpty())
                adapter.update(it)
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            when (it) {
                true -> startLoading()
                else -> stopLoading()
            }
        }
        viewModel.error.observe(viewLifecycleOwner) { pair ->
            pair?.let {
                stopWithError("CommitteeFragment", it.first, it.second)
                // LiveData redelivers its last value to new observers, so without this reset a
                // recreated view would report the same error again.
                viewModel.error.value = null
            }
        }
    }

    override fun startLoading() {
        binding.loading.progress.visibility = View.VISIBLE
        binding.loading.progress.alpha = 1.0f
    }

    override fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0.0f
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "CommitteeFragment destroyed")
        _binding = null
    }

}
