/*
 * Holds only an identity number, kept as a nullable string rather than a number.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class CollocutorParameters(
    val identityNumber: String?
) {

}
