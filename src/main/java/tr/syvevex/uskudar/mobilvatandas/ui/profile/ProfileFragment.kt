/*
 * Runs a profile screen that switches among three states: a login form, an SMS code entry with a
 * three-minute countdown, and a logged-in view showing the user's details. State lives in a
 * ProfileViewModel scoped to the mobile_navigation graph, so it outlives this view, and
 * onViewCreated chooses the first state from the stored user and isWaitingForSmsCode. Button
 * clicks write inputs into the view model, and LiveData observers carry results back: response
 * true opens the SMS step, a non-empty accessToken leads to a user, and a user is saved and
 * displayed. Every state switch cancels the countdown timer and resets it before changing
 * visibility.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentProfileBinding
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.model.toISO
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class ProfileFragment : BaseFragment() {

    private var _binding: FragmentProfileBinding? = null
    /**
     * Non-null access to _binding, valid only between onCreateView and onDestroyView; it throws
     * outside that window, so delayed callbacks must check _binding first.
     */
    private val binding get() = _binding!!
    /**
     * Shared by all fragments in the mobile_navigation graph, so values such as
     * isWaitingForSmsCode survive this view being destroyed and recreated.
     */
    private val viewModel: ProfileViewModel by navGraphViewModels(R.id.mobile_navigation)

    /**
     * Drives the once-a-second countdown while the SMS step is shown; showSmsContainer replaces
     * it, and the other state switches and onDestroyView cancel it.
     */
    private var timer: Timer? = null
    private val waitingTime = 180 // 180 saniye = 3 dakika
    /**
     * Counts down from waitingTime and is reset whenever the timer is cancelled, so the next SMS
     * step starts from the full three minutes.
     */
    private var secondsRemaining = waitingTime

    companion object {
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All containers start hidden; the branch at the end of this method then shows exactly one
        // state.
        binding.loginContainer.isVisible = false
        binding.smsContainer.isVisible = false
        binding.logo.isVisible = false
        // An empty click listener makes the loading overlay consume taps while it is visible.
        binding.loading.progress.setOnClickListener {}

        // Resend stays disabled until updateCountdown reaches zero.
        binding.resend.isEnabled = false

        stopLoading()

        // Once observeViewModel registers, the user observer receives this value, saving and
        // showing it or, for null, opening the login form.
        viewModel.user.value = Utilities.getUser(requireActivity())
        // Copying the stored token makes the accessToken observer refresh the user through
        // viewModel.getUser(), unless the token is null or empty.
        viewModel.accessToken.value = viewModel.user.value?.accessToken

        setListeners()
        observeViewModel()

        // A stored user takes priority over a pending SMS step; returning mid-verification reopens
        // code entry with a fresh countdown.
        if (viewModel.user.value != null) {
            hideAllViews()
        } else if (viewModel.isWaitingForSmsCode.value == true) {
            showSmsContainer()
        } else {
            showLoginContainer()
        }

    }

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        super.observeViewModel()

        // True opens the code entry step; false leaves the screen as it is.
        viewModel.response.observe(viewLifecycleOwner) { b ->
            if (b) {
                showSmsContainer()
            }
        }

        viewModel.accessToken.observe(viewLifecycleOwner) { str ->
            if (!str.isNullOrEmpty()) {

                // This fixed token is set only by the send button's special-credentials branch; no
                // request is made and Constants.appleUser gets the current time as createdAt. If
                // appleUser is null, apply does nothing and a null user is posted, which shows the
                // login form.
                if (str == "AppleToken") {
                    Constants.appleUser = Constants.appleUser.apply {
                        this?.createdAt = Calendar.getInstance(Constants.locale).time.toISO()
                        this?.accessToken = str
                    }

                    viewModel.user.value = Constants.appleUser

                } else {
                    // Any other token leads to a fetch whose result arrives through
                    // viewModel.user.
                    viewModel.getUser()
                }
            }
        }

        // Null means logged out; otherwise the user is persisted on each emission, shown, and the
        // screen switches to the logged-in view.
        viewModel.user.observe(viewLifecycleOwner) { user ->
            if (user == null) {
                showLoginContainer()
            } else {
                Utilities.saveUser(requireActivity(), user)

                val name = "${user.name} ${user.surname}"
                binding.name.text = name

                binding.valueEmail.text = user.email ?: "-"
                binding.valuePhoneNumber.text = user.phone ?: "-"
                binding.valueIdentityNumber.text = user.identityNumber ?: "-"

                // A user matching Constants.appleIdentityNumber gets a fixed drawable instead of a
                // decoded photo.
                if (viewModel.user.value?.identityNumber == Constants.appleIdentityNumber) {
                    binding.avatar.setImageDrawable(
                        AppCompatResources.getDrawable(requireActivity(), R.drawable.apple)
                    )

                } else {
                    val photoBase64 = getBase64(user.photoBase64String)

                    if (!photoBase64.isNullOrEmpty()) {
                        try {
                            // Malformed Base64 throws and falls back to the placeholder; bytes
                            // that decode but aren't an image make decodeByteArray return null,
                            // which is passed to setImageBitmap.
                            val decodedString = Base64.decode(photoBase64, Base64.NO_WRAP)
                            val image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

                            binding.avatar.setImageBitmap(image)

                        } catch (e: Exception) {
                            e.printStackTrace()
                            binding.avatar.setImageDrawable(
                                AppCompatResources.getDrawable(requireActivity(), R.drawable.placeholder)
                            )
                        }
                    } else {
                        binding.avatar.setImageDrawable(
                            AppCompatResources.getDrawable(requireActivity(), R.drawable.placeholder)
                        )
                    }
                }

                // Clears any typed SMS code once a user is shown.
                binding.sms.text = null

                hideAllViews()
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { b ->
            if (b) {
                startLoading()
            } else {
                stopLoading()
            }
        }

        // The error is a pair of code and message; resetting it to null stops the same error from
        // showing again when the observer re-attaches after returning to this screen.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                stopWithError("ProfileFragment", error.first, error.second)
                viewModel.error.value = null
            }
        }
    }

    /**
     * Example: "data:image/jpeg;base64,abc" becomes "abc"; a value that is only that prefix
     * returns null, and any other prefix is left in place.
     */
    private fun getBase64(value: String?): String? {
        if (value.isNullOrEmpty()) return null

        val base64 = value.replace("data:image/jpeg;base64,", "")

        return if (base64.isEmpty()) {
            null
        } else {
            base64
        }
    }

    private fun setListeners() {
        binding.subscriptions.setOnClickListener {
            hideKeyboard(requireView())
            findNavController().navigate(R.id.action_profile_to_memberships)
        }

        binding.loginHistory.setOnClickListener {
            hideKeyboard(requireView())
            findNavController().navigate(R.id.action_profile_to_history)
        }

        binding.send.setOnClickListener {
            hideKeyboard(requireView())

            viewModel.apply {
                identityNumber.value = binding.identityNumber.text.toString()
                phoneNumber.value = binding.phoneNumber.text.toString()

                // Rejects only when both fields are empty; either field alone is accepted.
                if (identityNumber.value.isNullOrEmpty() && phoneNumber.value.isNullOrEmpty()) {
                    stopWithError("", ErrorLogCode.emptyField.value, "Eksik veya hatalı bilgi girdiniz. Kontrol ederek tekrar deneyiniz")
                    return@setOnClickListener
                }

                // When both inputs equal the fixed pair in Constants, the overlay shows for two
                // seconds and then the token "AppleToken" is set, which the accessToken observer
                // turns into Constants.appleUser.
                if (identityNumber.value == Constants.appleIdentityNumber && phoneNumber.value == Constants.appleCellPhone) {

                    startLoading()
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The screen may have been left in the meantime; the token is still kept.
                        if (_binding != null) stopLoading()
                        viewModel.accessToken.value = "AppleToken"
                    }, 2000) // 2000 milisaniye = 2 saniye

                } else {
                    // The SMS step opens only when viewModel.response later becomes true.
                    verifyUser()
                }
            }
        }

        binding.verify.setOnClickListener {
            hideKeyboard(requireView())

            viewModel.apply {
                code.value = binding.sms.text.toString()
                // Codes shorter than six characters are refused locally; longer ones are passed on
                // unchanged.
                if (code.value.isNullOrEmpty() || code.value.orEmpty().length < 6) {
                    stopWithError("", ErrorLogCode.emptyField.value, "Eksik kod girdiniz. Kontrol ederek tekrar deneyiniz")
                    return@setOnClickListener
                }

                sendCode()
            }
        }

        // Resend requests verification again, then showSmsContainer starts a new timer from the
        // full three minutes.
        binding.resend.setOnClickListener {
            hideKeyboard(requireView())

            viewModel.apply {
                isWaitingForSmsCode.value = true
                verifyUser()

                timer?.cancel()
                timer?.purge()
                secondsRemaining = waitingTime

                showSmsContainer()
            }
        }

        // Confirming clears the persisted user; the null value then reaches the user observer,
        // which shows the login form.
        binding.logout.setOnClickListener {
            hideKeyboard(requireView())
            val alertDialog = createDefaultAlertDialogBuilder("Çıkış Yap", "Çıkış yapmak istediğinize emin misiniz?")
            alertDialog.setPositiveButton(requireActivity().getString(R.string.yes)) { dialog, _ ->
                Utilities.saveUser(requireActivity(), null)
                viewModel.user.value = null
                dialog.dismiss()
            }
            alertDialog.setNegativeButton(requireActivity().getString(R.string.no)) { dialog, _ ->
                dialog.dismiss()
            }
            alertDialog.show()

        }
    }

    /**
     * Each of the three view switches stops the countdown first, so no timer keeps ticking in a
     * state without the countdown.
     */
    private fun showLoginContainer() {
        timer?.cancel()
        timer?.purge()
        secondsRemaining = waitingTime

        binding.loginContainer.isVisible = true
        binding.smsContainer.isVisible = false
        binding.logo.isVisible = true
        binding.recyclerContainer.isVisible = false

        viewModel.isWaitingForSmsCode.value = false

        hideKeyboard(requireView())
    }

    private fun showSmsContainer() {
        timer?.cancel()
        timer?.purge()
        secondsRemaining = waitingTime

        // Timer ticks run on a background thread, so each one is posted to the main looper before
        // touching views; the first tick fires immediately, then every 1000 ms.
        timer = Timer()
        val handler = Handler(Looper.getMainLooper())

        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                handler.post { updateCountdown() }
            }
        }, 0, 1000)

        binding.loginContainer.isVisible = false
        binding.smsContainer.isVisible = true
        binding.logo.isVisible = true
        binding.recyclerContainer.isVisible = false

        // Recorded in the view model so recreating the view reopens this step.
        viewModel.isWaitingForSmsCode.value = true

        hideKeyboard(requireView())
    }

    private fun hideAllViews() {
        timer?.cancel()
        timer?.purge()
        secondsRemaining = waitingTime

        binding.loginContainer.isVisible = false
        binding.smsContainer.isVisible = false
        binding.logo.isVisible = false
        // Logged-in state: the login form, SMS entry and logo are hidden and only
        // recyclerContainer shows.
        binding.recyclerContainer.isVisible = true

        viewModel.isWaitingForSmsCode.value = false

        hideKeyboard(requireView())
    }

    @SuppressLint("SetTextI18n", "DefaultLocale")
    private fun updateCountdown() {
        // Example: at 125 the text reads "02:05" and progress is 125; starting from 180, the 181st
        // tick reaches the else branch, shows 00:00, enables resend and stops the timer.
        if (secondsRemaining > 0) {
            val minutes = secondsRemaining / 60
            val seconds = secondsRemaining % 60
            val timeFormatted = String.format("%02d:%02d", minutes, seconds)
            binding.countdownTextView.text = timeFormatted

            binding.progressHorizontal.progress = secondsRemaining
            binding.resend.isEnabled = false
            secondsRemaining--

        } else {
            binding.countdownTextView.text = "00:00"
            binding.progressHorizontal.progress = 0
            binding.resend.isEnabled = true
            timer?.cancel()
        }
    }

    /**
     * Shows this layout's own overlay; both visibility and alpha are set, and stopLoading reverses
     * both.
     */
    override fun startLoading() {
        binding.loading.progress.isVisible = true
        binding.loading.progress.alpha = 1F
    }

    override fun stopLoading() {
        binding.loading.progress.isVisible = false
        binding.loading.progress.alpha = 0F
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is stopped before the binding is released so that no new ticks are scheduled
        // against a destroyed view.
        timer?.cancel()
        timer?.purge()
        _binding = null
    }
}
