/*
 * Shows deputy entries in a two-column grid, fed by DeputyViewModel. onViewCreated sets up the
 * adapter and observers, then asks the view model for data only the first time a view is created
 * for that view model instance. Lists, the loading flag and error pairs come back through LiveData
 * observers tied to the view lifecycle. Lists go to the adapter, the flag shows or hides the
 * progress overlay, and each error is passed to BaseFragment's error handling and then cleared.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.deputy

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import tr.syvevex.uskudar.mobilvatandas.adapter.CorporateMenuType
import tr.syvevex.uskudar.mobilvatandas.adapter.GridViewAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentGridBinding
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class DeputyFragment : BaseFragment() {

    private val viewModel: DeputyViewModel by viewModels()

    private lateinit var adapter: GridViewAdapter

    private var _binding: FragmentGridBinding? = null
    /**
     * Valid only between onCreateView and the point where _binding is set back to null; reading it
     * outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    companion object {
        fun newInstance() = DeputyFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentGridBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before the observers are attached, because the response observer
        // runs at once if the LiveData already holds a list, as it does after the view is
        // recreated.
        setAdapter()
        observeViewModel()
        // An empty listener makes the progress view clickable, so taps on it are consumed instead
        // of passing to the views behind it.
        binding.loading.progress.setOnClickListener {}


        val layoutManager = GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)

        // Fetches only when the view model is fresh, meaning initialValueLoaded is still false and
        // no response exists. A return from the back stack or a rotation reuses the cached list
        // instead.
        if (viewModel.initialValueLoaded.value == false && viewModel.response.value == null)
            if (viewModel.response.value.isNullOrEmpty()) {
                viewModel.initialValueLoaded.value =
                    true // To ensure that fetchData is ONLY called once during instance
                viewModel.fetchData()
            }
    }

    override fun setAdapter() {
        adapter = GridViewAdapter(ArrayList(), CorporateMenuType.DEPUTY)
        binding.recyclerView.adapter = adapter
    }

    override fun observeViewModel() {
        viewModel.response.observe(viewLifecycleOwner) { contents ->
            contents?.let {
                // Empty lists are ignored, so the grid keeps what it showed before. The empty list
                // that the view model sets on failure therefore never clears it.
                if (it.isNotEmpty()) {
                    adapter.update(it)
                }
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading == true) {
                startLoading()
            } else {
                stopLoading()
            }
        }

        viewModel.error.observe(viewLifecycleOwner) { errorPair ->
            errorPair?.let {
                super.stopWithError("DeputyFragment", errorPair.first, errorPair.second)
                // Clearing the value stops LiveData from delivering the same error again to a new
                // observer when the view is recreated.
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
        Log.d("LogIdentifier", "DeputyFragment destroyed")
        _binding = null
    }

}
