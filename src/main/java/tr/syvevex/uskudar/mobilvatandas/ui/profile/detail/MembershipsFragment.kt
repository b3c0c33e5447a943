/*
 * Shows the stored user's memberships in a list, loaded through a fragment-scoped
 * ProfileViewModel. onViewCreated builds the adapter, subscribes to the view model and then
 * fetches, but only on the first load when no memberships are held. The observers drive the UI:
 * memberships swap the list against a warning label, loading toggles the progress indicator, and
 * errors are shown once and then cleared.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.profile.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import tr.syvevex.uskudar.mobilvatandas.adapter.MembershipsAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentMembershipsBinding
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.Membership
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment
import tr.syvevex.uskudar.mobilvatandas.ui.profile.ProfileViewModel

class MembershipsFragment: BaseFragment() {

    private var _binding: FragmentMembershipsBinding? = null
    /**
     * Throws if read outside onCreateView..onDestroyView, because _binding is null there.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: MembershipsAdapter
    private val viewModel: ProfileViewModel by viewModels()

    companion object {
        fun newInstance(): MembershipsFragment {
            return MembershipsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMembershipsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdapter()
        observeViewModel()

        // initialValueLoaded is set before fetching, so the fetch runs at most once; a non-empty
        // list already held, as on view recreation, also skips it.
        if (viewModel.initialValueLoaded.value == false &&
            (viewModel.memberships.value == null || viewModel.memberships.value.isNullOrEmpty())) {
            viewModel.initialValueLoaded.value = true
            viewModel.user.value = Utilities.getUser(requireActivity())
            // A user whose identityNumber equals Constants.appleIdentityNumber gets an empty list
            // and no request, so the warning label shows.
            if (viewModel.user.value?.identityNumber == Constants.appleIdentityNumber) {
                viewModel.memberships.value = ArrayList()
                stopLoading()
                return
            }
            viewModel.getMemberships()
        }
    }

    override fun setAdapter() {
        super.setAdapter()
        // Seeds the adapter with the current list or an empty one; later lists arrive through
        // update in the memberships observer.
        adapter = MembershipsAdapter(requireActivity(), viewModel.memberships.value ?: ArrayList<Membership>())
        binding.recyclerView.adapter = adapter
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Relies on adapter being set, which onViewCreated ensures by calling setAdapter first.
        viewModel.memberships.observe(viewLifecycleOwner) { items ->
            adapter.update(items)
            if (items.isEmpty()) {
                binding.recyclerView.visibility = View.GONE
                binding.warningLabel.visibility = View.VISIBLE
            } else {
                binding.recyclerView.visibility = View.VISIBLE
                binding.warningLabel.visibility = View.GONE
            }
        }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                startLoading()
            } else {
                stopLoading()
            }
        }
        viewModel.error.observe(viewLifecycleOwner) { exception ->
            exception?.let {
                stopWithError("MembershipsFragment", exception.first, exception.second)
                // Clearing the error keeps it from being shown again when a recreated view
                // re-observes.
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
        // Dropping the binding releases the destroyed view hierarchy.
        _binding = null
    }
}
