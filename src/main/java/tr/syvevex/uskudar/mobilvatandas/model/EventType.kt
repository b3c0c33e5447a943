/*
 * Fixed set of event categories; each numbered constant carries its category text in value.
 */
package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Constant names hold only a number, so matching a category by meaning must go through value,
 * which differs for every constant.
 */
enum class EventType(val value: String) {
    CATEGORY1 ("Söyleşi"),
    CATEGORY2 ("Söyleşi/Dinleti"),
    CATEGORY3 ("Seminer"),
    CATEGORY4 ("Seminer/Söyleşi"),
    CATEGORY5 ("Gölge Oyunu Gösterimi"),
    CATEGORY6 ("Kukla Gösterimi"),
    CATEGORY7 ("Çocuk Tiyatrosu"),
    CATEGORY8 ("Tiyatro"),
    CATEGORY9 ("Sinema"),
    CATEGORY10 ("Film"),
    CATEGORY11 ("Konser"),
    CATEGORY12 ("Müzik/Masal"),
    CATEGORY13 ("Sergi"),
    CATEGORY14 ("Gezi"),
    CATEGORY15 ("Özel Etkinlik"),
    CATEGORY16 ("Anma Programı"),
    CATEGORY17 ("Zirve"),
    CATEGORY18 ("Sempozyum"),
    CATEGORY19 ("Panel")
}
