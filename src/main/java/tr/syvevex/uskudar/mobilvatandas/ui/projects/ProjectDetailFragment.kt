/*
 * Shows the details of one project. The selected Content arrives as JSON in the arguments and is
 * stored in the view model. The fragment then sets the action bar title, wires the image slider,
 * observers and menu, and fetches data only when no response is held yet. The view model's
 * response drives the title and the HTML body, imageList drives the slider and its page indicator,
 * and loading and error drive the progress overlay and error reporting. The binding exists only
 * between onCreateView and onDestroyView.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.projects

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.adapter.ImageSliderAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentProjectDetailBinding
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class ProjectDetailFragment : BaseFragment() {
    private var _binding: FragmentProjectDetailBinding? = null
    /**
     * Non-null accessor that throws outside the onCreateView to onDestroyView window.
     */
    private val binding get() = _binding!!
    /**
     * The view model is scoped to this fragment, so its LiveData outlives view recreation, which
     * is what the response check below relies on.
     */
    private val viewModel: ProjectDetailViewModel  by viewModels<ProjectDetailViewModel>()
    private lateinit var imageSliderAdapter: ImageSliderAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProjectDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before fetchData, which reads projectID from selectedContent.
        viewModel.selectedContent.value = Gson().fromJson(arguments?.getString("selectedContent"), Content::class.java)
        val supportActionBar = (requireActivity() as MainActivity).supportActionBar
        supportActionBar?.title = viewModel.selectedContent.value?.name

        // An empty listener makes the overlay clickable, so taps are absorbed while it is shown.
        binding.loading.progress.setOnClickListener {  }
        // The adapter must exist before observeViewModel, because the imageList observer calls
        // update on this lateinit field.
        setAdapter()
        observeViewModel()
        setMenuProvider()
        // When the view is recreated, the held response is replayed to the new observer instead of
        // being fetched again.
        if (viewModel.response.value == null) {
            viewModel.fetchData()
        }
    }

    override fun setAdapter() {
        imageSliderAdapter = ImageSliderAdapter(mutableListOf<String>())
        binding.imageSlider.adapter = imageSliderAdapter
        // Binds the page indicator to the pager so it tracks the current image.
        binding.pageControl.setViewPager2(binding.imageSlider)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.response.observe(viewLifecycleOwner) {
            // The title comes from the navigation argument, not from the fetched item.
            val name: String = viewModel.selectedContent.value?.name ?: ""
            val detail: String = it?.detail ?: ""
            binding.title.text = name
            val categoryID = it?.categoryID ?: ""
            val date = it?.date ?: ""
            val city = it?.city ?: ""
            val status = it?.status ?: ""
            // Missing fields still leave their separators, so an item with no fields renders as
            // "<p>, </p><br/><p>, </p><br/>". The detail is appended unescaped, so its markup is
            // rendered.
            val html = "<p>$categoryID, $date</p><br/><p>$city, $status</p><br/>$detail"
            binding.body.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            binding.title.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
            binding.body.visibility = if (html.isEmpty()) View.GONE else View.VISIBLE
        }
        viewModel.imageList.observe(viewLifecycleOwner) {
            imageSliderAdapter.update(it!!)
            // The indicator is hidden for zero or one image, for example when only the spot-image
            // fallback is present.
            binding.pageControl.visibility = if (it.isEmpty() || it.size == 1) View.GONE else View.VISIBLE
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            if (it) {
                startLoading()
            } else {
                stopLoading()
            }
        }
        viewModel.error.observe(viewLifecycleOwner) {
            it?.let { pair ->
                stopWithError(ProjectDetailFragment::class.java.simpleName, pair.first, pair.second)
                // Clearing the pair stops LiveData from replaying the same error to a later
                // observer.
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
        // Drops the binding so the fragment stops referencing the destroyed view hierarchy.
        _binding = null
    }
}
