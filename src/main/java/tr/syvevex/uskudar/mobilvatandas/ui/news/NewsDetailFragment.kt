/*
 * Shows one news item that arrives as a JSON string argument. The fragment decodes the item into
 * the view model, sets the action bar title from its header, and asks the view model to fetch the
 * full detail only when no response is held yet. Observers then render that response as HTML with
 * a date and category line above the body. They also feed image URLs to a ViewPager2 slider with a
 * page indicator, toggle a loading overlay and pass errors to the base class. The binding is valid
 * only between onCreateView and onDestroyView, and every observer is tied to viewLifecycleOwner.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.news

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.adapter.ImageSliderAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentNewsDetailBinding
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.toDString
import tr.syvevex.uskudar.mobilvatandas.model.toDate
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class NewsDetailFragment : BaseFragment() {
    companion object {
        fun newInstance() = NewsDetailFragment()
    }

    private val viewModel: NewsDetailViewModel by viewModels()
    private lateinit var imageSliderAdapter: ImageSliderAdapter

    private var _binding: FragmentNewsDetailBinding? = null
    /**
     * The getter throws NullPointerException if it is used before onCreateView or after
     * onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewsDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation and overwrites the view model's value. With no
        // argument, Gson gets a null string and yields null, so the title and the request's
        // contentID are null.
        viewModel.selectedContent.value = Gson().fromJson(arguments?.getString("selectedContent"), Content::class.java)

        val activity = requireActivity() as MainActivity
        activity.supportActionBar?.title = viewModel.selectedContent.value?.header

        // Swallows clicks so the content underneath the loading overlay stays untouched
        binding.loading.progress.setOnClickListener {   }

        setAdapter()
        observeViewModel()
        setMenuProvider()

        // The view model survives recreation, so an existing response is replayed to the observers
        // instead of being fetched again. A failed fetch leaves response null, so the next view
        // creation retries.
        if (viewModel.response.value == null) {
            viewModel.fetchData()
        }
    }

    override fun setAdapter() {
        imageSliderAdapter = ImageSliderAdapter(ArrayList())
        binding.imageSlider.adapter = imageSliderAdapter
        binding.pageControl.setViewPager2(binding.imageSlider)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.response.observe(viewLifecycleOwner) {
            val title = viewModel.selectedContent.value?.header ?: ""
            val mBody = it?.detail ?: ""
            // The date is parsed with the yyyy-MM-dd pattern and reformatted as day, full month
            // name and year. A missing date or category leaves its slot empty, so the first
            // paragraph can be just ", ".
            val mDetail = "<p>" + ("${ viewModel.selectedContent.value?.date?.toDate("yyyy-MM-dd")?.toDString("dd MMMM yyyy") ?: "" }, " +
                "${ viewModel.selectedContent.value?.categoryName ?: "" }") + "</p>" + "<br/>" +
                mBody

            binding.title.text = title
            binding.body.text = Html.fromHtml(mDetail, Html.FROM_HTML_MODE_COMPACT)
            binding.title.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
            // mDetail always contains the paragraph tags and the comma, so this condition
            // evaluates to VISIBLE.
            binding.body.visibility = if (mDetail.isEmpty()) View.GONE else View.VISIBLE
        }

        viewModel.imageList.observe(viewLifecycleOwner) { images ->
            imageSliderAdapter.update(images)
            // The page indicator appears only for two or more images. A single image or none hides
            // it.
            binding.pageControl.visibility = if (images.isEmpty() || images.size == 1) View.GONE else View.VISIBLE
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            if (it) {
                startLoading()
            } else {
                stopLoading()
            }
        }

        viewModel.error.observe(viewLifecycleOwner) {
            if (it != null) {
                stopWithError("NewsDetailFragment", it.first, it.second)
                // Clearing the value stops LiveData from replaying the same error when a recreated
                // view observes again.
                viewModel.error.value = null
            }
        }
    }

    override fun setMenuProvider() {
        super.setMenuProvider()
    }

    override fun removeMenuProvider() {
        super.removeMenuProvider()
    }

    override fun startLoading() {
        // Alpha is set along with visibility so the overlay is fully opaque when shown and
        // transparent when hidden.
        binding.loading.progress.visibility = View.VISIBLE
        binding.loading.progress.alpha = 1.0f
    }

    override fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0f
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The provider is removed together with the binding, so menu handling does not outlive the
        // view.
        removeMenuProvider()

        _binding = null
    }

    /**
     * Clears any visible items so this screen shows no options menu. Returning false means no item
     * selection is consumed.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            if (menu.hasVisibleItems()) {
                menu.clear()
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return false
        }
    }
}
