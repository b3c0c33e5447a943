/*
 * Three fixed kinds that a QuickMenu entry can be tagged with.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

enum class QuickMenuType {
    MAYOR,
    USKUDAR,
    REQUEST
}
