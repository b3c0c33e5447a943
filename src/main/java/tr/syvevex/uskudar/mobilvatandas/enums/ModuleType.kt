/*
 * Module kinds with integer codes 0 to 16 and then 20, plus a reverse lookup by code.
 */
package tr.syvevex.uskudar.mobilvatandas.enums

enum class ModuleType (val value: Int) {
    NEWS(0),
    PROJECT(1),
    PROJECT_DETAIL(2),
    SERVICE(3),
    EVENT(4),
    ANNOUNCEMENT(5),
    ANNOUNCEMENT_DETAIL(6),
    LIBRARY(7),
    LIBRARY_DETAIL(8),
    WEB(9),
    MAYOR(10),
    PAYMENT(11),
    FAST_PAYMENT(12),
    BUILDING(13),
    PLOT(14),
    LAND(15),
    IMAGE_SCROLLER(16),
    /**
     * Codes 17 to 19 are unused, so valueOf(17) returns null.
     */
    FORWARD_PAYMENT(20);

    companion object {
        /**
         * Scans the constants in order and returns the first one whose code matches, or null. This
         * Int overload sits beside the enum's built-in valueOf, which looks constants up by name.
         */
        fun valueOf(value: Int): ModuleType? {
            for (item in ModuleType.values())
                if (item.value == value)
                    return item
            return null
        }
    }
}
