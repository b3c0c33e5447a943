/*
 * Shows a list of events for a date range kept in EventsViewModel, and lets the user pick a new
 * start date from a menu item. On first display it sets the range from today to the value
 * endOfMonth gives. Assigning endDate triggers fetchData through an observer. The response
 * observer then fills the adapter and switches between the list and the warning view, while the
 * loading and error observers drive the shared progress overlay. The menu provider is attached to
 * the activity in onViewCreated and detached in onDestroyView.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.events

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import java.util.Calendar
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.EventAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentEventsBinding
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.endOfMonth
import tr.syvevex.uskudar.mobilvatandas.model.toDString
import tr.syvevex.uskudar.mobilvatandas.model.toDate
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class EventsFragment: BaseFragment() {
    private var _binding: FragmentEventsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private val viewModel: EventsViewModel by viewModels()
    private lateinit var adapter: EventAdapter
    /**
     * Format used both to store the range in the view model and to parse it back in
     * showDatePicker.
     */
    private val reverseFormat = "yyyy-MM-dd"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEventsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setMenuProvider()
        setAdapter()
        observeViewModel()

        // The empty listener makes the overlay clickable, so it consumes taps instead of passing
        // them to views underneath.
        binding.loading.progress.setOnClickListener { }

        // Only load the initial date range once, unless no data has been received yet
        if (viewModel.initialValueLoaded.value != false &&
            (viewModel.response.value != null || !(viewModel.response.value.isNullOrEmpty()))) return
        // Only a response that is null, or an initialValueLoaded that is false, gets past the
        // return above, so a view that is recreated keeps the range the user chose.
        viewModel.initialValueLoaded.value = true

        val date = Calendar.getInstance(Constants.locale).time
        binding.recyclerView.visibility = View.GONE
        binding.warning.visibility = View.VISIBLE
        // startDate is set before endDate because the endDate observer starts the fetch, which
        // needs both values.
        viewModel.startDate.value = date.toDString(reverseFormat)
        viewModel.endDate.value = date.endOfMonth()?.toDString(reverseFormat)
    }

    override fun setAdapter() {
        super.setAdapter()

        val activity = requireActivity()
        // Starts from any response already cached, so a recreated view shows items before a new
        // fetch finishes.
        val items = viewModel.response.value ?: ArrayList()

        adapter = EventAdapter(activity, items)
        binding.recyclerView.adapter = adapter

        adapter.onItemClick = {
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // LiveData redelivers the current value when observing starts, so a recreated view also
        // calls fetchData for the stored range.
        viewModel.endDate.observe(viewLifecycleOwner) {
            viewModel.fetchData()
        }

        viewModel.response.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                adapter.update(it)
                binding.recyclerView.smoothScrollToPosition(0)
                binding.recyclerView.visibility = View.VISIBLE
                binding.warning.visibility = View.GONE
            } else {
                // Null and empty results both clear the list and show the warning.
                adapter.update(list = ArrayList())
                binding.recyclerView.visibility = View.GONE
                binding.warning.visibility = View.VISIBLE
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            if (it) startLoading()
            else stopLoading()
        }

        viewModel.error.observe(viewLifecycleOwner) { pair ->
            if (pair != null) {
                stopWithError("EventsFragment", pair.first, pair.second)
                // Clearing the error means it is shown once; the null emission this causes is
                // skipped by the check above.
                viewModel.error.value = null
            }
        }
    }

    override fun removeMenuProvider() {
        super.removeMenuProvider()
        val activity = requireActivity()
        activity.removeMenuProvider(menuProvider)
    }

    override fun setMenuProvider() {
        super.setMenuProvider()
        // Removing first keeps repeated calls from adding the same menu twice.
        removeMenuProvider()
        val activity = requireActivity()
        activity.addMenuProvider(menuProvider)
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.default_menu, menu)
            val activity = requireActivity()
            setMenuItemColor(activity, menu, R.id.date_picker)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.date_picker -> showDatePicker()
            }
            return false
        }
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance(Constants.locale)
        // The picker opens on the stored start date, or today if none is stored or it can't be
        // parsed.
        val date = viewModel.startDate.value?.toDate(reverseFormat) ?: calendar.time
        calendar.time = date
        val activity = requireActivity()
        // DatePickerDialog and Calendar both count months from 0, so month is passed through
        // unchanged.
        DatePickerDialog(activity, { _, year, month, dayOfMonth ->
            calendar.apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, dayOfMonth)
            }

            val date = calendar.time
            viewModel.startDate.value = date.toDString(reverseFormat)
            // Same order as in onViewCreated: endDate goes last so that the fetch sees the new
            // start.
            viewModel.endDate.value = date.endOfMonth()?.toDString(reverseFormat)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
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
        // Detaches the menu so the activity can't call back into this fragment after its view is
        // gone.
        removeMenuProvider()
        _binding = null
    }
}
