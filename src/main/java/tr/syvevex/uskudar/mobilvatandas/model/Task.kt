/*
 * Holds one task: collocutor contact details, subject, address parts, type, status, timestamps,
 * last comment and attachments.
 */
package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Every field is nullable, dates stay as strings, and images and files sit in two separate mutable
 * Attachment lists.
 */
data class Task(
    val id: Int?,
    val collocutorIdentityNumber: String?,
    val collocutorTitle: String?,
    val collocutorPhoneNumber: String?,
    val collocutorEmailAddress: String?,
    val collocutorBirthdate: String?,
    val subject: String?,
    val content: String?,
    val locationAddress: String?,
    val districtDescription: String?,
    val streetDescription: String?,
    val exteriorDoorNumber: String?,
    val interiorDoorNumber: String?,
    val taskTypeDescription: String?,
    val taskStatusId: Int?,
    val taskStatusDescription: String?,
    val closedDatetime: String?,
    val insertDatetime: String?,
    val lastComment: String?,
    val imageList: ArrayList<Attachment>?,
    val fileList: ArrayList<Attachment>?
)
