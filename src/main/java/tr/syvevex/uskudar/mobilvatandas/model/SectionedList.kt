/*
 * Pairs an optional section title with a mutable list of list items.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class SectionedList (
    val title: String?,
    val list: ArrayList<ListItem>
)
