/*
 * Three adapter kinds, each paired with a fixed integer in value.
 */
package tr.syvevex.uskudar.mobilvatandas.enums

enum class AdapterType(val value: Int) {
    HOME(0),
    LIST(1),
    DETAIL(2)
}
