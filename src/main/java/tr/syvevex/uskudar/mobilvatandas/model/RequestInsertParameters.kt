/*
 * Mutable holder for the fields of a new request: requester identity and contacts, address parts
 * by id and description, coordinates, subject and content, consent flags and ids, and attached
 * files and images. Fields typed nullable start as null until set, while subject, content, door
 * numbers and address start as empty strings and the three lists start empty, so callers can
 * append to them directly.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class RequestInsertParameters {
    var autoClose: Boolean? = null
    var birthdate: String? = null
    var cellPhoneNumber: String? = null
    var cityDescription: String? = null
    var cityId: Int? = null
    var districtDescription: String? = null
    var districtId: Int? = null
    var emailAddress: String? = null
    var hideCollocutorInfo: Boolean = false
    var homePhoneNumber: String? = null
    var identityNumber: Long? = null
    var isKvkk: Boolean = false
    var latitude: Double? = null
    var longitude: Double? = null
    var selectedTaskTypeId: Int? = null
    var streetDescription: String? = null
    var streetId: Int? = null
    var title: String? = null
    var townDescription: String? = null
    var townId: Int? = null
    var subject: String = ""
    var content: String = ""
    var taskSourceChannelFormsId: Int = 2
    var taskTypeGroupId: Int = 2
    var kvkkIdList: ArrayList<Int> = arrayListOf()
    var exteriorDoorNumber: String = ""
    var interiorDoorNumber: String = ""
    var address: String = ""
    var fileList: ArrayList<FileRequest> = arrayListOf()
    var imageList: ArrayList<ImageRequest> = arrayListOf()
}
