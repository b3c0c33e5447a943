/*
 * Contact kinds whose value codes 0 to 5 equal their ordinals.
 */
package tr.syvevex.uskudar.mobilvatandas.model

enum class ContactType(val value: Int) {
    PHONE(0),
    EMAIL(1),
    LINK(2),
    MAP(3),
    FAX(4),
    ADDRESS(5)
}
