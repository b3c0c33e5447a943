/*
 * Shows the view model's project list in a RecyclerView with a loading overlay and error reporting
 * through BaseFragment. onViewCreated builds the adapter before observing, because the list
 * observer calls adapter.update. It then starts the first fetch. LiveData updates fill the
 * adapter, show or hide the overlay and report errors.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.projects

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.ProjectAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentProjectsBinding
import tr.syvevex.uskudar.mobilvatandas.enums.AdapterType
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class ProjectsFragment : BaseFragment() {

    private var _binding: FragmentProjectsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; at any other time it throws.
     */
    private val binding get() = _binding!!

    private val viewModel: ProjectViewModel by viewModels()
    private lateinit var adapter: ProjectAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProjectsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setAdapter()
        observeViewModel()

        // Swallow clicks so they don't reach the views beneath the loading overlay
        binding.loading.progress.setOnClickListener {}

        // Fetches only when the flag is exactly false (a null flag does not count) or the list is
        // still null. Setting the flag first stops a recreated view from fetching again.
        if ((viewModel.initialValueLoaded.value == false) || (viewModel.projectList.value == null && viewModel.projectList.value.isNullOrEmpty())) {
            viewModel.initialValueLoaded.value = true
            viewModel.fetchData()
        }
    }

    override fun setAdapter() {
        super.setAdapter()
        // Starting with the cached list lets a recreated view show items before the observer
        // fires.
        adapter = ProjectAdapter(AdapterType.LIST, viewModel.projectList.value ?: ArrayList())
        binding.recyclerView.adapter = adapter
        // The tapped item goes to the detail destination as JSON under "selectedContent".
        adapter.onItemClick = {
            val bundle = bundleOf("selectedContent" to Gson().toJson(it))
            findNavController().navigate(R.id.action_projects_to_detail,
                bundle
            )
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.projectList.observe(viewLifecycleOwner) {
            // A null or empty list is ignored, so the adapter keeps its previous items.
            if (!it.isNullOrEmpty()) adapter.update(it)
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            if (it) startLoading() else stopLoading()
        }
        viewModel.error.observe(viewLifecycleOwner) { error ->
            error?.let {
                stopWithError(
                    action = "ProjectsFragment",
                    code = it.first,
                    message =  it.second
                )
                // Clearing the error stops LiveData from showing it again when a new view
                // re-observes.
                viewModel.error.value = null
            }
        }
    }

    override fun startLoading() {
        binding.loading.progress.visibility = View.VISIBLE
        binding.loading.progress.alpha = 1f
    }

    override fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0f
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding, since the fragment can outlive its view.
        _binding = null
    }
}
