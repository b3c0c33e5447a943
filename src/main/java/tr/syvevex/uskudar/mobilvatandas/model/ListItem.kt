/*
 * List entry with an id, text and optional icon settings.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class ListItem(
    val id: Int,
    val description: String,
    var image: Int?,
    var isLeftIcon: Boolean?,
    var isDevelopment : Boolean? = false
) {
    /**
     * Sets all three optional fields to null, overriding the false default of isDevelopment.
     */
    constructor(id: Int, description: String) : this(id, description, null, null, null)
    /**
     * Supplying an image sets isLeftIcon to true and isDevelopment to null.
     */
    constructor(id: Int, description: String, image: Int?) : this(
        id,
        description,
        image,
        true,
        null
    )
}
