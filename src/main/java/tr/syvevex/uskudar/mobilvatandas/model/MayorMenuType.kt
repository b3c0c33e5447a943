/*
 * Enumerates menu kinds, each with an integer value equal to its declaration position.
 */
package tr.syvevex.uskudar.mobilvatandas.model

enum class MayorMenuType(val value: Int) {
    MAYOR(0),
    MAYOR_MESSAGE(1),
    DEPUTY(2),
    COMMITEE(3),
    Parliament(4),
    MANAGEMENT(5),
    MANAGEMENT_DETAIL(6),
    STATISTICS(7),
    CONTACT(8),
}
