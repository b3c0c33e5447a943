/*
 * Holds one person's identity, contact and address details as immutable fields, every one
 * nullable, so readers must handle a missing value for any field.
 */
package tr.syvevex.uskudar.mobilvatandas.model

data class Collocutor(
    val id: Int?,
    val title: String?,
    val identityNumber: String?,
    val cellPhoneNumber: String?,
    val cellPhoneNumber2: String?,
    val emailAddress: String?,
    val birthdate: String?,
    val cityId: String?,
    val cityDescription: String?,
    val townId: String?,
    val townDescription: String?,
    val districtId: String?,
    val districtDescription: String?,
    val streetId: String?,
    val streetDescription: String?,
    val exteriorDoorNumber: String?,
    val interiorDoorNumber: String?,
    val address: String?
) {
}
