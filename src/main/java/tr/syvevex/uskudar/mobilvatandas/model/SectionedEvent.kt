/*
 * Pairs an optional section title with a read-only list of events.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class SectionedEvent (
    val title: String?,
    val list: List<Event>
)
