package tr.syvevex.uskudar.mobilvatandas.ui.corporate.contact

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tr.syvevex.uskudar.mobilvatandas.model.Contact
import tr.syvevex.uskudar.mobilvatandas.model.ContactSection

class ContactViewModel : ViewModel() {

    val initialValueLoaded = MutableLiveData(false)

    /**
     * Seeded with Contact.getContactInfo(), so the value is non-null from creation.
     */
    val list = MutableLiveData<List<ContactSection>>(Contact.getContactInfo())

}
