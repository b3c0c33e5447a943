/*
 * Pairs an optional section title with a mutable list of info items.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class SectionedInfo (
    val title: String?,
    val list: ArrayList<Info>
)
