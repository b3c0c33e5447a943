/*
 * Models one contact entry and supplies the fixed contact data, grouped by heading into
 * ContactSection lists. The type tells which optional field is filled: LINK entries carry url, the
 * MAP entry carries latitude and longitude, and the other kinds rely on description alone. icon
 * holds a drawable resource ID.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import tr.syvevex.uskudar.mobilvatandas.R

data class Contact(val icon: Int, val description: String?, val type: ContactType) {

    /**
     * Declared outside the primary constructor, so latitude, longitude and url are left out of the
     * data class's equals, hashCode, toString and copy.
     */
    var latitude: Double? = null
    var longitude: Double? = null
    var url: String? = null

    /**
     * Used for MAP entries; url stays null.
     */
    constructor(icon: Int, description: String?, type: ContactType, latitude : Double, longitude: Double) : this (icon, description, type) {
        this.latitude = latitude
        this.longitude = longitude
    }

    /**
     * Used for LINK entries; latitude and longitude stay null.
     */
    constructor(icon: Int, description: String?, type: ContactType, url: String?) : this (icon, description, type) {
        this.url = url
    }

    companion object {

        /**
         * Builds new lists and Contact objects on each call; the map entry takes its coordinates
         * from Constants.uskudar.
         */
        fun getContactInfo() = listOf(
                ContactSection(
                        section = "İletişim Bilgileri",
                        list = listOf(
                                Contact(R.drawable.headset, "444 0 000", ContactType.PHONE),
                                Contact(R.drawable.phone, "+90 (000) 000 00 00", ContactType.PHONE),
                                Contact(R.drawable.fax, "+90 (000) 000 00 01", ContactType.FAX),
                                Contact(R.drawable.mail, "info@city.example", ContactType.EMAIL)
                        )
                ),
                ContactSection(
                        section = "Sosyal Medya",
                        list = listOf(
                                Contact(R.drawable.facebook, "Facebook", ContactType.LINK, "https://www.facebook.com/examplecity"),
                                Contact(R.drawable.twitter, "Twitter", ContactType.LINK, "https://twitter.com/examplecity"),
                                Contact(R.drawable.instagram, "Instagram", ContactType.LINK, "https://www.instagram.com/examplecity/"),
                                Contact(R.drawable.youtube, "Youtube", ContactType.LINK, "https://www.youtube.com/user/examplecity")
                        )
                ),
                ContactSection(
                        section = "Açık Adres",
                        list = listOf(
                                Contact(R.drawable.location, "Örnek Mah. Örnek Cad. No: 1 Örnek/Şehir", ContactType.ADDRESS),
                                Contact(R.drawable.location, "Harita", ContactType.MAP, Constants.uskudar.latitude, Constants.uskudar.longitude))
                ))
    }
}
