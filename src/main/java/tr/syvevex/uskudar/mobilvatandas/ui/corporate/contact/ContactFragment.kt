/*
 * Shows contact sections in a list and turns a tap on an entry into an action chosen by its type:
 * a phone call, an email app chooser, navigation to the in-app web screen, or a route to
 * coordinates. The list is read once from ContactViewModel when the view is created, and the
 * adapter's click handler captures that same list.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.contact

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.ContactSectionAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentContactBinding
import tr.syvevex.uskudar.mobilvatandas.model.ContactType
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class ContactFragment : BaseFragment() {

    private var _binding: FragmentContactBinding? = null
    private lateinit var adapter: ContactSectionAdapter
    /**
     * Throws if read before onCreateView sets _binding or after onDestroy clears it.
     */
    private val binding get() = _binding!!
    private val viewModel: ContactViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdapter()
    }

    override fun setAdapter() {
        // The view model seeds list at creation, so the empty-list fallback only satisfies the
        // nullable LiveData type; the value is read once here and later changes are not observed.
        val list = viewModel.list.value ?: arrayListOf()
        adapter = ContactSectionAdapter(requireActivity(),list)
        binding.recyclerView.adapter = adapter
        adapter.onItemClick = { contact ->
            when(contact.type){
                ContactType.PHONE -> {
                    // A null description becomes an empty string before it passes through
                    // Utilities.checkPhone.
                    startLocalCall(Utilities.checkPhone(contact.description ?: ""))
                }
                ContactType.EMAIL -> {
                    sendEmail(contact.description)
                }
                ContactType.LINK -> {
                    // The web destination reads the description as its title and the contact's url
                    // as the page to open, under these keys.
                    val bundle = bundleOf("title" to contact.description, "url" to contact.url)
                    findNavController().navigate(R.id.action_contact_to_web, bundle)
                }
                ContactType.ADDRESS -> {
                    // The route target is the last entry of the last section
                    val location = list.last().list.last()
                    startRoute(null, null, location.latitude, location.longitude)
                }
                else -> {}
            }
        }
    }

    private fun sendEmail(to: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        // EXTRA_EMAIL takes an array of recipients, here a single one; the message/rfc822 type
        // lets the chooser offer mail apps.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        intent.type = "message/rfc822"
        startActivity(Intent.createChooser(intent, "E-Mail g\u00f6ndermek i\u00e7in uygulama se\u00e7iniz"))
    }

    companion object {
        fun newInstance(): ContactFragment {
            return ContactFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LogIdentifier", "ContactFragment destroyed")
        // Clearing the reference lets the view hierarchy be collected; binding throws if used
        // after this.
        _binding = null
    }
}
