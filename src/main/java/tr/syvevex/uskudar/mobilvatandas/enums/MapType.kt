/*
 * Four map categories numbered 1 to 4, with a lookup from the number back to the constant.
 */
package tr.syvevex.uskudar.mobilvatandas.enums

enum class MapType(val value: Int) {
    PHARMACY(1),
    BAZAAR(2),
    GATHER_AREA(3),
    MUHTAR(4);

    companion object {
        /**
         * Scans the constants one by one and returns null for any number that matches none of
         * them, such as 0 or 5.
         */
        fun valueOf(value: Int): MapType? {
            for (item in MapType.values())
                if (item.value == value)
                    return item
            return null
        }
    }
}
