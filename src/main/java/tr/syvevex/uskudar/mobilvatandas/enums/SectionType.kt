/*
 * Section kinds numbered 0 to 12 with no gaps, ending with DEFAULT as 12.
 */
package tr.syvevex.uskudar.mobilvatandas.enums

enum class SectionType(val value: Int) {
    QUICK_ACCESS(0),
    NEWS(1),
    EVENT(2),
    PROJECT(3),
    LIBRARY(4),
    SERVICE(5),
    OTHER(6),
    CONTENT(7),
    FILE(8),
    ONLINE(9),
    DEBT(10),
    BUILDING(11),
    DEFAULT(12)
}
