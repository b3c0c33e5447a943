/*
 * Shows the home screen as a vertical list of section rows: a quick-access row gets a 3-column
 * grid of fixed menu entries, while news, project and service rows get a paged image slider with a
 * dot indicator. Each row's inner adapter is built fresh whenever it is bound. The host feeds
 * content through the update methods, each of which reads one list from the view model and rebinds
 * every row. Clicks inside rows go out through nullable callback properties that the host sets.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.RecyclerRowHomeSectionBinding
import tr.syvevex.uskudar.mobilvatandas.enums.SectionType
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.model.HomeSectionObject
import tr.syvevex.uskudar.mobilvatandas.ui.home.HomeViewModel

class HomeAdapter(
    private val activity: FragmentActivity,
    private val sections: List<HomeSectionObject>
) : RecyclerView.Adapter<HomeAdapter.SectionViewHolder>() {

    /**
     * Called with a safe call, so while the host leaves one of these null the matching click does
     * nothing.
     */
    var onQuickItemClick: ((QuickMenuType) -> Unit)? = null
    var onNewsClick: ((Content) -> Unit)? = null
    var onProjectClick: ((Content) -> Unit)? = null
    var onServiceClick: ((Content) -> Unit)? = null
    var onShowAllClick: ((SectionType) -> Unit)? = null

    /**
     * These start empty, so slider rows bound before any update call show no pages; each update
     * method replaces the whole list.
     */
    private var newsList: ArrayList<Content> = ArrayList()
    private var projectList: ArrayList<Content> = ArrayList()
    private var serviceList: ArrayList<Content> = ArrayList()

    /**
     * This is reassigned on every bind of a quick-access or unmatched row and keeps only the
     * latest one; reading it before the first such bind throws.
     */
    private lateinit var quickAdapter: QuickAdapter
    /**
     * News, project and service rows all share this field, so it holds whichever slider was bound
     * last.
     */
    private lateinit var contentAdapter: ContentSliderAdapter
    private var projectAdapter: ProjectAdapter? = null

    class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val section: TextView = view.findViewById(R.id.section)
        val sectionContainer: LinearLayout = view.findViewById(R.id.section_container)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        val sliderView: LinearLayout = view.findViewById(R.id.slider_view)
        val imageSlider: ViewPager2 = view.findViewById(R.id.image_slider)
        val pageControl: WormDotsIndicator = view.findViewById(R.id.page_control)
        val showAll: MaterialButton = view.findViewById(R.id.show_all)
    }

    /**
     * Every view type inflates the same layout; attachToParent is false because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val binding = RecyclerRowHomeSectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SectionViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val sectionObject = sections[position]

        holder.section.text = sectionObject.title
        holder.section.setTextColor(activity.getColor(sectionObject.color))
        // An empty title hides the header container.
        holder.sectionContainer.visibility = if (sectionObject.title.isEmpty()) View.GONE else View.VISIBLE
        // The holder is kept out of the recycled pool, so it is not reused for another position
        // and its inner adapters are not carried into other sections.
        holder.setIsRecyclable(false)
        holder.showAll.visibility = if (sectionObject.showButton) View.VISIBLE else View.GONE
        holder.showAll.setTextColor(activity.getColor(sectionObject.color))
        holder.showAll.iconTint = ColorStateList.valueOf(activity.getColor(sectionObject.color))

        // The slider starts hidden and only the three slider types show it again, so quick-access
        // and unmatched rows never show it.
        holder.sliderView.visibility = View.GONE

        when (sectionObject.type) {
            SectionType.QUICK_ACCESS -> {
                // There are three fixed entries, and with a span count of 3 they fit in a single
                // grid row.
                val quickMenus = listOf(
                    QuickMenu(activity.getString(R.string.corporate), R.drawable.uskudar_logo, QuickMenuType.MAYOR),
                    QuickMenu(activity.getString(R.string.uskudar), R.drawable.uskudar_u_logo_blue, QuickMenuType.USKUDAR),
                    QuickMenu(activity.getString(R.string.request_suggession), R.drawable.headset, QuickMenuType.REQUEST)
                )
                quickAdapter = QuickAdapter(activity, quickMenus)
                holder.recyclerView.adapter = quickAdapter
                val spanCount = 3
                holder.recyclerView.layoutManager =
                    GridLayoutManager(activity, spanCount)

                quickAdapter.onItemClick = { menuType ->
                    onQuickItemClick?.invoke(menuType)
                }
            }

            SectionType.NEWS -> {

                // The slider shows at most 10 items
                val shownList = if (newsList.size > 10) newsList.take(10) else newsList
                // The slider gets the section type along with at most 10 items: with 14 news items
                // take(10) gives 10 pages, and with 7 the list is passed as it is.
                contentAdapter = ContentSliderAdapter(sectionObject.type,shownList)

                holder.sliderView.visibility = View.VISIBLE
                holder.imageSlider.adapter = contentAdapter
                // This connects the dot indicator to this row's pager.
                holder.pageControl.setViewPager2(holder.imageSlider)

                contentAdapter.onContentClick = { content ->
                    onNewsClick?.invoke(content)
                }

                // The section type is passed on so the host can tell which full list to open.
                holder.showAll.setOnClickListener {
                    onShowAllClick?.invoke(sectionObject.type)
                }
            }

            SectionType.PROJECT -> {

                // The same 10-item cap applies to projects.
                val shownList = if (projectList.size > 10) projectList.take(10) else projectList
                contentAdapter = ContentSliderAdapter(sectionObject.type,shownList)

                holder.sliderView.visibility = View.VISIBLE
                holder.imageSlider.adapter = contentAdapter
                holder.pageControl.setViewPager2(holder.imageSlider)

                contentAdapter.onContentClick = { content ->
                    onProjectClick?.invoke(content)
                }

                holder.showAll.setOnClickListener {
                    onShowAllClick?.invoke(sectionObject.type)
                }
            }

            SectionType.SERVICE -> {

                // The same 10-item cap applies to services.
                val shownList = if (serviceList.size > 10) serviceList.take(10) else serviceList
                contentAdapter = ContentSliderAdapter(sectionObject.type,shownList)

                holder.sliderView.visibility = View.VISIBLE
                holder.imageSlider.adapter = contentAdapter
                holder.pageControl.setViewPager2(holder.imageSlider)

                contentAdapter.onContentClick = { content ->
                    onServiceClick?.invoke(content)
                }

                holder.showAll.setOnClickListener {
                    onShowAllClick?.invoke(sectionObject.type)
                }
            }

            else -> {
                // Unmatched types get an empty quick grid, and no layout manager is set for them
                // here.
                quickAdapter = QuickAdapter(activity, ArrayList())
                holder.recyclerView.adapter = quickAdapter
            }
        }
    }

    override fun getItemCount(): Int = sections.size

    override fun getItemViewType(position: Int): Int {
        // The enum's value becomes the view type, but onCreateViewHolder does not read it.
        return sections[position].type.value
    }

    fun updateNews(viewModel: HomeViewModel) {
        // A null LiveData value becomes an empty list; the result is cast to ArrayList, so at
        // runtime the view model must hold an ArrayList.
        newsList = (viewModel.newsList.value ?: ArrayList()) as ArrayList<Content>
        // This rebinds every section, including those whose list did not change.
        notifyDataSetChanged()
    }

    fun updateProjects(viewModel: HomeViewModel) {
        projectList = (viewModel.projectList.value ?: ArrayList()) as ArrayList<Content>
        notifyDataSetChanged()
    }

    fun updateServices(viewModel: HomeViewModel) {
        serviceList = (viewModel.serviceList.value ?: ArrayList()) as ArrayList<Content>
        notifyDataSetChanged()
    }
}
