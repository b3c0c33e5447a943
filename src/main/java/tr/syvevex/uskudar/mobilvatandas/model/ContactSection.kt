/*
 * Named group of Contact entries, as built by Contact.getContactInfo.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class ContactSection(val section: String, val list: List<Contact>)
