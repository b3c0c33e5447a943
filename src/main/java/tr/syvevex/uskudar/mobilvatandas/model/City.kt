/*
 * A city, carried only by its nullable description.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class City(
    val description: String?
)
