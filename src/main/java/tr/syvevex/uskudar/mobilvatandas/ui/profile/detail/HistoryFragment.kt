/*
 * Shows a history list in a RecyclerView, backed by a ProfileViewModel scoped to this fragment.
 * onViewCreated builds the adapter and subscribes to the history, loading and error LiveData
 * before it starts the first load, so any result is routed to the adapter and the progress view.
 * The binding exists only between onCreateView and onDestroyView.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.profile.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import tr.syvevex.uskudar.mobilvatandas.adapter.HistoryAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentHistoryBinding
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment
import tr.syvevex.uskudar.mobilvatandas.ui.profile.ProfileViewModel

class HistoryFragment : BaseFragment() {
    companion object {
        fun newInstance() = HistoryFragment()
    }

    private val viewModel: ProfileViewModel by viewModels()
    private var _binding: FragmentHistoryBinding? = null
    /**
     * Throws if read outside the view lifecycle, because onDestroyView clears _binding.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: HistoryAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Set adapter
        setAdapter()

        // Observe View Model
        observeViewModel()

        // Load data
        if (viewModel.initialValueLoaded.value == false) {
            // Loading runs at most once per view model. initialValueLoaded must be exactly false
            // (null also skips the load), and history must be null or empty. The flag is set
            // before any request, so a recreated view does not fetch again.
            if (!(viewModel.history.value != null && viewModel.history.value!!.isNotEmpty())) {
                viewModel.initialValueLoaded.value = true
                viewModel.user.value = Utilities.getUser(requireActivity())
                // The Apple identity number gets an empty history without a request
                if (viewModel.user.value?.identityNumber == Constants.appleIdentityNumber) {
                    viewModel.history.value = ArrayList()
                    stopLoading()
                } else {
                    viewModel.getHistory()
                }
            }
        }
    }

    override fun setAdapter() {
        super.setAdapter()

        // Seeds the adapter with any history the view model already holds, such as after the view
        // is recreated, or with an empty list.
        adapter = HistoryAdapter(viewModel.history.value ?: ArrayList())
        binding.recyclerView.adapter = adapter
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.history.observe(viewLifecycleOwner) {
            adapter.update(it!!)
        }

        // Loading
        viewModel.loading.observe(viewLifecycleOwner) {
            if (it!!) {
                startLoading()
            } else {
                stopLoading()
            }
        }
        viewModel.error.observe(viewLifecycleOwner) {
            if (it != null) {
                stopWithError("HistoryFragment", it.first, it.second)
                // Clearing the error after it is handled keeps a recreated view's new observer
                // from reporting it a second time.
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

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, which the fragment instance can
        // outlive.
        _binding = null
    }
}
