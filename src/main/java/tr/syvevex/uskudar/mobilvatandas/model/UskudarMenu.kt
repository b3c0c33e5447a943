/*
 * Describes the entries of a menu, each pairing a drawable resource, a Turkish title, a
 * UskudarMenuType and an optional URL. The companion's getMenu builds the full, fixed set of
 * fourteen entries, one per type used here, in a set order.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.enums.UskudarMenuType

/**
 * icon is a drawable resource id from R; url may be null, and every entry built by getMenu leaves
 * it null.
 */
class UskudarMenu(val icon: Int,
                  val title: String,
                  val type: UskudarMenuType,
                  val url: String?) {

    companion object{
        /**
         * Builds new instances on each call and returns a read-only list. Two icons repeat: the
         * pharmacy drawable serves both Eczaneler and Nöbetçi Eczane, and the municipality
         * drawable serves both Muhtarlıklar and Kamu Kurumları. So an icon does not identify an
         * entry, while each type appears once.
         */
        fun getMenu() : List<UskudarMenu> {
            // Position in this list is the only ordering; no sorting or filtering happens here.
            return listOf(
                UskudarMenu(
                    R.drawable.coliseum,
                    "Tarihi Mekanlar",
                    UskudarMenuType.TARIHI_MEKAN,
                    null
                ),
                UskudarMenu(
                    R.drawable.eczane,
                    "Eczaneler",
                    UskudarMenuType.ECZANE,
                    null
                ),
                UskudarMenu(
                    R.drawable.eczane,
                    "Nöbetçi Eczane",
                    UskudarMenuType.NOBETCI_ECZANE,
                    null
                ),
                UskudarMenu(
                    R.drawable.mosque,
                    "Camiler",
                    UskudarMenuType.CAMI,
                    null
                ),
                UskudarMenu(
                    R.drawable.classroom,
                    "Çocuk Akademileri",
                    UskudarMenuType.AKADEMI,
                    null
                ),
                UskudarMenu(
                    R.drawable.school,
                    "Okullar",
                    UskudarMenuType.OKUL,
                    null
                ),
                UskudarMenu(
                    R.drawable.book,
                    "Bilgi Evleri",
                    UskudarMenuType.BILGI_EVI,
                    null
                ),
                UskudarMenu(
                    R.drawable.municipality,
                    "Muhtarlıklar",
                    UskudarMenuType.MUHTAR,
                    null
                ),
                UskudarMenu(
                    R.drawable.hospital,
                    "Sağlık Kuruluşları",
                    UskudarMenuType.SAGLIK,
                    null
                ),
                UskudarMenu(
                    R.drawable.police,
                    "Emniyet Kuruluşları",
                    UskudarMenuType.EMNIYET,
                    null
                ),
                UskudarMenu(
                    R.drawable.municipality,
                    "Kamu Kurumları",
                    UskudarMenuType.KAMU,
                    null
                ),
                UskudarMenu(
                    R.drawable.map,
                    "Sosyal Tesisler",
                    UskudarMenuType.SOSYAL_TESIS,
                    null
                ),
                UskudarMenu(
                    R.drawable.blueprint,
                    "İmar Planları",
                    UskudarMenuType.IMAR,
                    null
                ),
                UskudarMenu(
                    R.drawable.disaster,
                    "Doğal Afet Toplanma Alanları",
                    UskudarMenuType.DOGAL_AFET,
                    null
                )
            )
        }
    }
}
