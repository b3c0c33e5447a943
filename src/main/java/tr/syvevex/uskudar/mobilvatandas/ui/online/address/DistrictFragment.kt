/*
 * Shows a list of districts for the town passed in the arguments and returns the tapped district
 * to the previous screen as JSON. onViewCreated sets up the adapter and observers, copies the
 * "townId" and "type" arguments into the view model, and starts a fetch only once per view model.
 * The view model's response, loading and error LiveData drive the adapter and the progress
 * overlay. The binding exists only between onCreateView and onDestroyView.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online.address

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import tr.syvevex.uskudar.mobilvatandas.adapter.SimpleRecyclerAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentDistrictBinding
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class DistrictFragment : BaseFragment() {

    companion object {
        fun newInstance() = DistrictFragment()
    }

    private var _binding: FragmentDistrictBinding? = null
    private val binding get() = _binding!!
    private val viewModel: DistrictViewModel by viewModels()
    private lateinit var adapter: SimpleRecyclerAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDistrictBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdapter()
        observeViewModel()
        setSearchListener()

        // An empty click listener makes the overlay consume taps, so list items under it can't be
        // clicked while loading.
        binding.loading.progress.setOnClickListener {
            //Ignore
        }

        // Bundle.getInt yields 0 when the key is absent, so null only reaches the view model when
        // there are no arguments at all.
        viewModel.townId.value = arguments?.getInt("townId")
        viewModel.type.value = arguments?.getInt("type")

        // initialValueLoaded is set before fetching, so a recreated view reuses the view model's
        // list instead of fetching again; after a failed fetch it stays true and no automatic
        // retry happens.
        if (viewModel.initialValueLoaded.value == false && viewModel.response.value.isNullOrEmpty()) {
            viewModel.initialValueLoaded.value = true

            // Only type 1 builds fresh "webTicket" parameters; any other value, including 0 or
            // null, uses the base fragment's sessionParameters.
            val sp = if (viewModel.type.value == 1) {
                SessionParameters(
                    requireActivity(),
                    "webTicket"
                )
            } else {
                sessionParameters
            }

            viewModel.setSessionParameters(sp)
            viewModel.fetchData()
        }
    }

    override fun setAdapter() {
        adapter = SimpleRecyclerAdapter(
            requireActivity(),
            ArrayList()
        )
        binding.recyclerView.adapter = adapter

        // The item is stored under "district" in the previous entry's SavedStateHandle before
        // navigateUp, so that screen can read it when it resumes; with no previous entry nothing
        // is stored but navigation still happens.
        adapter.onItemClick = {
            val gson: Gson = GsonBuilder().setPrettyPrinting().serializeNulls().create()
            findNavController().previousBackStackEntry?.savedStateHandle?.set(
                "district",
                gson.toJson(it)
            )
            findNavController().navigateUp()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.response.observe(
            viewLifecycleOwner,
        ) {
            adapter.updateItems(it)
        }

        viewModel.loading.observe(
            viewLifecycleOwner,
        ) {
            if (it) startLoading() else stopLoading()
        }

        viewModel.error.observe(
            viewLifecycleOwner,
        ) {
            if (it != null) {
                stopWithError("DistrictFragment", it.first, it.second)
                // LiveData redelivers its last value to a newly attached observer, so clearing it
                // here stops the same error from being shown again after the view is recreated.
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

    private fun setSearchListener() {
    }

    private fun search(text: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("LogIdentifier", "DistrictFragment destroyed")
        // Releases the views held by the binding; any binding access after this throws from the !!
        // getter.
        _binding = null
    }
}
