/*
 * Lets a user look up an existing request by identity number and tracking number, or start a new
 * one. onViewCreated wires the listeners and observers, then authenticates only when no session is
 * held yet; the response observer copies the resulting session into shared Constants fields.
 * Pressing send puts the parsed inputs into the view model and calls getTask, and the hasTask
 * observer then either navigates to the detail screen or shows an error. Loading, error and the
 * tracking number sent back by the insert screen are all handled by observers bound to the view
 * lifecycle.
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
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentRequestSearchBinding
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class RequestSearchFragment : BaseFragment() {
    companion object {
        fun newInstance() = RequestSearchFragment()
    }

    private var _binding: FragmentRequestSearchBinding? = null
    /**
     * Throws if read while _binding is null, so it is only usable between onCreateView and
     * onDestroy.
     */
    private val binding get() = _binding!!

    private val viewModel: RequestViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRequestSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity() as MainActivity
        activity.supportActionBar?.title = "Talep Sorgula".uppercase(Utilities.locale)
        // Type 1 is the value passed to both the detail and insert screens, and it picks the
        // wording of the confirmation dialog.
        viewModel.type.value = 1

        setListeners()
        observeViewModel()

        // An empty listener makes the progress overlay clickable, so it takes taps while shown
        // instead of letting them reach the form beneath.
        binding.loading.progress.setOnClickListener { }

        // The overlay starts hidden until the loading observer reports otherwise.
        stopLoading()

        viewModel.setSessionParameters(SessionParameters(requireActivity(), "webTicket"))

        // Prefill demo values for the review account
        if (Utilities.getUser(requireActivity())?.identityNumber == Constants.appleUser?.identityNumber) {
            binding.identityNumber.setText("10000000078")
            binding.trackingNumber.setText("629007")
        }

        // Authenticates at most once for this view model, and only when neither it nor the shared
        // Constants holds a session yet. A null initialValueLoaded does not equal false, so the
        // call is skipped then as well.
        if (viewModel.initialValueLoaded.value == false && viewModel.response.value == null && Constants.webTicketUser == null) {
            viewModel.initialValueLoaded.value = true
            viewModel.authenticate()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Each response, including null, overwrites the shared session fields, and session
        // parameters are then set again after those fields change.
        viewModel.response.observe(viewLifecycleOwner) { response ->
            Constants.webTicketUser = response
            Constants.sessionId = response?.member?.sessionId
            Constants.originatorMemberId = response?.member?.id
            viewModel.setSessionParameters(SessionParameters(requireActivity(), "webTicket"))
        }

        // hasTask works as a three-state event: true navigates, false reports not found, and null
        // does nothing. It is reset to null in both branches so that a rebuilt view does not
        // handle the same result twice.
        viewModel.hasTask.observe(viewLifecycleOwner) { hasTask ->
            if (hasTask == true) {
                Log.d("LogIdentifier", "viewModel.task")
                viewModel.hasTask.value = null
                findNavController().navigate(
                    R.id.action_request_search_to_detail, bundleOf(
                        "trackingNumber" to viewModel.trackingNumber.value,
                        "identityNumber" to viewModel.identityNumber.value.toString(),
                        "type" to 1
                    )
                )
            } else if (hasTask == false) {
                stopWithError(
                    "",
                    ErrorLogCode.emptyField.value,
                    "Talep bilgisi bulunamadı"
                )
                viewModel.hasTask.value = null
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { value ->
            if (value) startLoading() else stopLoading()
        }

        // first is passed as the error code and second as the message. The pair is cleared once
        // shown.
        viewModel.error.observe(viewLifecycleOwner) { errorPair ->
            if (errorPair != null) {
                stopWithError(
                    "RequestSearchFragment",
                    errorPair.first,
                    errorPair.second
                )
                viewModel.error.value = null
            }
        }

        // The insert screen returns the new tracking number through this entry's saved state. The
        // wording differs for type 1. The number is cleared once shown, so a rebuilt view does not
        // show it again.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Int>("trackingNumber")
            ?.observe(viewLifecycleOwner) { foundNumber ->
                if (foundNumber != null) {
                    findNavController().currentBackStackEntry?.savedStateHandle?.set("trackingNumber", null)
                    // The dialog has only a dismiss button and no other action.
                    createDefaultAlertDialogBuilder(
                        "Talebiniz alınmıştır",
                        if (viewModel.type.value == 1) {
                            "Talebiniz $foundNumber takip numarası ile alınmıştır. Durumunu sorgulayabilmek için bu numarayı lütfen kaydediniz."
                        } else {
                            "Talebiniz $foundNumber takip numarası ile alınmıştır. Durumunu geçmiş taleplerim ekranından takip edebilirsiniz."
                        }
                    ).let { dialog ->
                        dialog.setNegativeButton(requireActivity().getString(R.string.dismiss)) { alertDialog, _ -> alertDialog.dismiss() }
                        dialog.show()
                    }
                }
            }
    }

    private fun setListeners() {
        binding.newTask.setOnClickListener {
            findNavController().navigate(
                R.id.action_request_search_to_insert, bundleOf(
                    "type" to 1
                )
            )
        }

        // Inputs that are not numbers become null in the view model. The empty-field error fires
        // only when both fields are empty. For example, an empty identity field with tracking text
        // "12" stores null and 12, then still calls getTask.
        binding.send.setOnClickListener {
            val identityNumber = binding.identityNumber.text
            val trackingNumber = binding.trackingNumber.text
            viewModel.identityNumber.value = identityNumber.toString().toLongOrNull()
            viewModel.trackingNumber.value = trackingNumber.toString().toIntOrNull()

            hideKeyboard(requireView())

            if (identityNumber.isNullOrEmpty() && trackingNumber.isNullOrEmpty()) {
                stopWithError(
                    "",
                    ErrorLogCode.emptyField.value,
                    "Eksik veya hatalı bilgi girdiniz. Kontrol edip tekrar deneyiniz"
                )
                return@setOnClickListener
            }

            viewModel.getTask()
        }
    }

    /**
     * Visibility and alpha are set together so that the overlay is fully shown or fully hidden.
     */
    override fun startLoading() {
        binding.loading.progress.visibility = View.VISIBLE
        binding.loading.progress.alpha = 1F
    }

    override fun stopLoading() {
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0F
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "RequestSearchFragment destroyed")
        // The binding is released here, so any later access through binding throws.
        _binding = null
    }
}
