/*
 * Pairs an optional section title with its mutable list of detail items.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class SectionedDetail (
    val title: String?,
    val list: ArrayList<DetailItem>
)
