/*
 * Shows the news list held by NewsViewModel in a RecyclerView and opens a detail screen when an
 * item is tapped. onViewCreated builds the adapter from any list the ViewModel already holds,
 * observes its response, loading and error LiveData with the view lifecycle, and fetches only when
 * needed. Because the ViewModel outlives the view, a recreated view reuses the loaded list.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.NewsAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentNewsBinding
import tr.syvevex.uskudar.mobilvatandas.enums.AdapterType
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class NewsFragment : BaseFragment() {
    private lateinit var adapter: NewsAdapter

    private val viewModel: NewsViewModel by viewModels()
    private var _binding: FragmentNewsBinding? = null
    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, when
     * _binding is null.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNewsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The response observer calls adapter.update, so the lateinit adapter must be assigned
        // before observing.
        setAdapter()
        observeViewModel()

        // Swallow clicks on the loading overlay
        binding.loading.progress.setOnClickListener { }

        // Fetch on first load or when no response has been received yet
        if(viewModel.initialValueLoaded.value == false || viewModel.response.value == null){
            // The flag is set before fetching, so a recreated view with a non-null response does
            // not request again.
            viewModel.initialValueLoaded.value = true
            viewModel.fetchData()
        }
    }

    override fun setAdapter(){
        super.setAdapter()
        // Starting from the ViewModel's current list lets a recreated view show loaded items at
        // once.
        adapter = NewsAdapter(
            type = AdapterType.LIST,
            list = viewModel.response.value ?: mutableListOf()
        )

        binding.recyclerView.adapter = adapter
        // The tapped item travels as a JSON string under "selectedContent", so the detail
        // destination must read that key and parse the same type.
        adapter.onItemClick = { content ->
            val bundle = bundleOf(
                "selectedContent" to Gson().toJson(content)
            )

            findNavController().navigate(R.id.action_news_to_detail, bundle)
        }
    }
    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.response.observe(viewLifecycleOwner) {
            // Null or empty lists are skipped, so an empty result leaves earlier items on screen.
            if(it != null && it.isNotEmpty()) adapter.update(it)
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            if(it) startLoading() else stopLoading()
        }

        viewModel.error.observe(viewLifecycleOwner) {
           it?.let {
               stopWithError("NewsFragment", code = it.first, message = it.second)
               // LiveData redelivers its last value to new observers, so clearing it stops a
               // recreated view from showing the same error again; the null this emits is ignored
               // by let.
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
        _binding = null
    }
}
