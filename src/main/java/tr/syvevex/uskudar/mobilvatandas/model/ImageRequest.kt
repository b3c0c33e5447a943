/*
 * Mutable holder for the content of one image, null until it is set.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class ImageRequest {
    var fileContent: String? = null
}
