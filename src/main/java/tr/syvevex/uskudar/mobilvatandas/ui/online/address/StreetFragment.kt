/*
 * Shows a list of streets for a district, fetched through StreetViewModel, and hands the tapped
 * street back to the previous screen as JSON. onViewCreated wires the adapter, the LiveData
 * observers and the search hook, then copies districtId and type from the arguments into the
 * ViewModel. It starts one fetch only while no list has loaded yet. Loading and error LiveData
 * drive the progress overlay and the error display.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online.address

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.gson.GsonBuilder
import tr.syvevex.uskudar.mobilvatandas.adapter.SimpleRecyclerAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentStreetBinding
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.Street
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class StreetFragment : BaseFragment() {
    private var _binding: FragmentStreetBinding? = null
    /**
     * Throws if used outside the span from onCreateView to onDestroyView, because _binding is null
     * there.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModels<StreetViewModel>()
    private lateinit var adapter: SimpleRecyclerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentStreetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdapter()
        observeViewModel()
        setSearchListener()
        // An empty click listener makes the progress overlay clickable, so taps while it is
        // visible are taken by the overlay and not passed to the list beneath it.
        binding.loading.progress.setOnClickListener {  }
        viewModel.apply {
            // getInt gives 0 when the key is missing, and the value is null when there are no
            // arguments at all.
            districtId.value = arguments?.getInt("districtId")
            type.value = arguments?.getInt("type")
            // The ViewModel outlives the view, so a recreated view skips the fetch once a first
            // load has started or data is already present.
            if (initialValueLoaded.value != false)
                return
            if (response.value.isNullOrEmpty() == false)
                return
            initialValueLoaded.value = true
            // A type of 1 builds the session parameters with "webTicket"; every other type,
            // including 0 and null, uses the default constructor.
            val sp = if (type.value == 1) {
                SessionParameters(requireActivity(), "webTicket")
            } else {
                SessionParameters(requireActivity())
            }
            setSessionParameters(sp)
            fetchData()
        }
    }

    override fun setAdapter() {
        adapter = SimpleRecyclerAdapter(requireActivity(), arrayListOf<Street>())
        binding.recyclerView.adapter = adapter
        // The street is stored as JSON under "street" on the previous back-stack entry before
        // navigateUp, so that entry still exists when the value is written and the caller can read
        // it on return.
        adapter.onItemClick = { item ->
            val gson = GsonBuilder().setPrettyPrinting().serializeNulls().create()
            findNavController().previousBackStackEntry?.savedStateHandle?.set("street", gson.toJson(item))
            findNavController().navigateUp()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            response.observe(viewLifecycleOwner) {
                adapter.updateItems(it)
            }

            loading.observe(viewLifecycleOwner) {
                if (it)
                    startLoading()
                else
                    stopLoading()
            }

            // Error is reset to null after it is shown, because LiveData hands its last value to a
            // newly attached observer and the same error would otherwise appear again after the
            // view is recreated.
            error.observe(viewLifecycleOwner) {
                if (it != null) {
                    stopWithError("StreetFragment", it.first, it.second)
                    error.value = null
                }
            }
        }
    }

    override fun startLoading() {
        binding.loading.progress.apply {
            visibility = View.VISIBLE
            alpha = 1f
        }
    }

    override fun stopLoading() {
        binding.loading.progress.apply {
            visibility = View.GONE
            alpha = 0f
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("LogIdentifier", "StreetFragment destroyed")
        _binding = null
    }

    private fun setSearchListener() {
    }

    private fun search(text: String) {
    }

    companion object {
        fun newInstance(): StreetFragment {
            return StreetFragment()
        }
    }
}
