/*
 * Two online menu choices: REQUEST is 0 and EBELEDIYE is 1.
 */
package tr.syvevex.uskudar.mobilvatandas.enums

enum class OnlineMenuType(val value: Int) {
    REQUEST(0),
    EBELEDIYE(1)
}
