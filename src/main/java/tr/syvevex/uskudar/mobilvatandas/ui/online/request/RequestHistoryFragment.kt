/*
 * Lists the user's past requests and lets them open one or start a new one. On first display the
 * fragment asks its view model to authenticate a member. The resulting bridge user is copied into
 * shared Constants, and then either the profile's stored collocutor id is used directly or a
 * collocutor is looked up by identity number. That lookup's id is written back into the shared
 * profile user and saved before the task list is fetched. The task list, loading and error
 * LiveData drive the views. A tracking number returned from the insert screen is shown once in a
 * dialog.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.online.request

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.TaskAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentRequestHistoryBinding
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment
import tr.syvevex.uskudar.mobilvatandas.ui.profile.ProfileViewModel

class RequestHistoryFragment : BaseFragment() {
    private var _binding: FragmentRequestHistoryBinding? = null
    /**
     * Valid only between onCreateView and onDestroy, where it is cleared; reading it outside that
     * window throws.
     */
    private val binding get() = _binding!!

    private val viewModel: RequestViewModel by viewModels()
    /**
     * Scoped to the mobile_navigation graph, so the user object edited below is the same instance
     * other screens in that graph see.
     */
    private val profileViewModel: ProfileViewModel by navGraphViewModels(R.id.mobile_navigation) { defaultViewModelProviderFactory }
    private lateinit var adapter: TaskAdapter

    companion object {
        fun newInstance() = RequestHistoryFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRequestHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).supportActionBar?.title =
            "Geçmiş Taleplerim".uppercase(Utilities.locale)
        setAdapter()
        setClickListeners()
        observeViewModel()

        // The empty listener makes the progress overlay consume taps, so the list beneath cannot
        // be touched while loading.
        binding.loading.progress.setOnClickListener { } //empty clickable
        // The view model outlives view recreation, so this guard starts authentication only once;
        // setting the flag first stops a rebuilt view from repeating it.
        if (viewModel.initialValueLoaded.value == false && viewModel.bridgeUser.value == null) {
            viewModel.initialValueLoaded.value = true
            viewModel.setSessionParameters(sessionParameters)
            viewModel.authenticateMember()
        }
    }

    override fun setAdapter() {
        adapter = TaskAdapter(ArrayList())
        binding.recyclerView.adapter = adapter
        // The detail screen receives the item's id as tracking number, the profile's identity
        // number and type 2; either value may be null in the bundle.
        adapter.onItemClick = {
            val bundle = bundleOf(Pair("trackingNumber", it?.id), Pair("identityNumber", profileViewModel.user.value?.identityNumber), Pair("type", 2))
            findNavController().navigate(R.id.action_request_history_to_detail, bundle)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.bridgeUser.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.newTask.visibility = View.VISIBLE
                // Stores the authenticated member globally, then hands a newly built
                // SessionParameters to the view model in place of the one from onViewCreated.
                Constants.bridgeUser = it
                Constants.sessionId = it.sessionId
                Constants.originatorMemberId = it.id
                sessionParameters = SessionParameters(requireActivity())
                viewModel.setSessionParameters(sessionParameters)

                // A cached collocutor id goes straight to the task list; otherwise getCollocutor
                // runs and its result continues in the collocutor observer below.
                if (profileViewModel.user.value?.collocutorId != null)
                    viewModel.getTaskList(collocutorId = profileViewModel.user.value?.collocutorId)
                else viewModel.getCollocutor(identityNumber = profileViewModel.user.value?.identityNumber)
            } else {
                binding.newTask.visibility = View.GONE
                stopWithError(
                    "",
                    ErrorLogCode.emptyField.value,
                    "Geçmiş talep listesi alınamadı"
                )
            }
        }

        viewModel.collocutor.observe(viewLifecycleOwner) {
            if (it != null) {
                // Persisting the id lets a later bridge user emission with this saved user skip
                // the collocutor lookup.
                profileViewModel.user.value?.collocutorId = it.id
                Utilities.saveUser(activity = requireActivity(), user = profileViewModel.user.value)

                binding.warning.visibility = View.GONE
                sessionParameters = SessionParameters(requireActivity())
                viewModel.setSessionParameters(sessionParameters)
                // Re-checked because the safe-call assignment above does nothing when the profile
                // user is null.
                if (profileViewModel.user.value?.collocutorId != null)
                    viewModel.getTaskList(collocutorId = profileViewModel.user.value?.collocutorId)
            } else {
                binding.warning.visibility = View.VISIBLE
                stopWithError(
                    "",
                    ErrorLogCode.emptyField.value,
                    "Geçmiş talep listesi alınamadı"
                )
            }
        }

        viewModel.taskList.observe(viewLifecycleOwner) {
            // Null is treated as empty. For example, an empty list shows the warning and hides the
            // recycler, while three items do the reverse.
            adapter.update(it ?: ArrayList())
            binding.warning.visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.recyclerView.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        viewModel.loading.observe(viewLifecycleOwner) { if (it) startLoading() else stopLoading() }
        viewModel.error.observe(viewLifecycleOwner) {
            if (it != null) {
                stopWithError("RequestHistoryFragment", it.first, it.second)
                // LiveData replays its last value to new observers, so clearing it keeps a rebuilt
                // view from showing the same error again.
                viewModel.error.value = null
            }
        }

        // The insert screen returns a tracking number through this back stack entry's saved state;
        // each non-null value opens one confirmation dialog and is then cleared, so a rebuilt view
        // does not show it again.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Int>(
            "trackingNumber"
        )?.observe(viewLifecycleOwner) {
            if (it != null) {
                findNavController().currentBackStackEntry?.savedStateHandle?.set("trackingNumber", null)
                createDefaultAlertDialogBuilder(
                    title = "Talebiniz alınmıştır",
                    message = when (viewModel.type.value) {
                        // Type 1 asks the user to keep the number; any other type points to the
                        // history screen instead.
                        1 -> "Talebiniz $it takip numarası ile alınmıştır. Durumunu sorgulayabilmek için bu numarayı lütfen kaydediniz."
                        else -> "Talebiniz $it takip numarası ile alınmıştır. Durumunu geçmiş taleplerim ekranından takip edebilirsiniz."
                    }
                ).apply {
                    setNegativeButton(requireActivity().getString(R.string.dismiss)) { dialog, _ -> dialog.dismiss() }
                    show()
                }
            }
        }

    }

    private fun setClickListeners() {
        binding.newTask.setOnClickListener {
            // Type 2 matches the type passed to the detail screen from the list.
            val bundle = bundleOf("type" to 2)
            findNavController().navigate(
                R.id.action_request_history_to_insert,
                bundle
            )
        }
    }

    override fun startLoading() {
        binding.loading.progress.visibility = View.VISIBLE
        // Alpha is reset together with visibility so the overlay is fully opaque when shown.
        binding.loading.progress.alpha = 1f
    }

    override fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        // Alpha is set to zero together with visibility, the reverse of startLoading.
        binding.loading.progress.alpha = 0f
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "RequestHistoryFragment destroyed")

        // After this, any binding access throws until onCreateView inflates it again.
        _binding = null
    }
}
