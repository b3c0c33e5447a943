/*
 * Groups list items under a non-null section name, as a read-only list.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class SectionedListItem (
    val section: String,
    val itemList: List<ListItem>
)
