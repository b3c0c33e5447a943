/*
 * Shows the online menu as a list and sends each tapped item to a destination chosen by its menu
 * type. onViewCreated fills the view model's list first, and setAdapter then reads that list once,
 * so these two calls must stay in that order. Request items open the history screen when the
 * shared profile view model holds a user, and the search screen otherwise. E-municipality items
 * open the web screen with the item's url and title.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.OnlineAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentOnlineBinding
import tr.syvevex.uskudar.mobilvatandas.enums.OnlineMenuType
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment
import tr.syvevex.uskudar.mobilvatandas.ui.profile.ProfileViewModel

class OnlineFragment : BaseFragment() {

    private var _binding: FragmentOnlineBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroy clears
     * _binding.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: OnlineAdapter
    private val viewModel: OnlineViewModel by viewModels()
    /**
     * Scoped to the mobile_navigation graph, so a user set on another screen in that graph is
     * visible here.
     */
    private val profileViewModel: ProfileViewModel by navGraphViewModels(R.id.mobile_navigation)


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentOnlineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before setAdapter, because the adapter takes list.value once and does not
        // observe later changes.
        viewModel.fetchData(requireActivity())
        setAdapter()
    }

    override fun setAdapter() {
        // Falls back to an empty list when the live data has no value yet.
        adapter = OnlineAdapter(requireActivity(), viewModel.list.value ?: arrayListOf())
        binding.recyclerView.adapter = adapter
        adapter.onItemClick = {
            when (it.type) {
                OnlineMenuType.REQUEST -> {
                    findNavController().navigate(if (profileViewModel.user.value != null) R.id.action_online_to_request_history else R.id.action_online_to_request_search)
                }
                OnlineMenuType.EBELEDIYE -> {
                    val bundle = bundleOf(
                            "url" to it.url,
                            "title" to it.title
                    )
                    findNavController().navigate(R.id.action_online_to_web, bundle)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "OnlineFragment destroyed")
        // After this, any access through binding throws.
        _binding = null
    }

    companion object {
        fun newInstance() = OnlineFragment()
    }
}
