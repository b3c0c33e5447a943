/*
 * Data kinds coded 1 to 7; each code equals its ordinal plus one.
 */
package tr.syvevex.uskudar.mobilvatandas.model

enum class CustomDataType(val value: Int) {
    text(1), multilineText(2), number(3),
    date(4), time(5), list(6), multiSelectList(7)
}
