/*
 * Names the four kinds of corporate menu entry.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

enum class CorporateMenuType {
    DEPUTY,
    PARLIMENT,
    COMMITTEE,
    MANAGEMENT
}
