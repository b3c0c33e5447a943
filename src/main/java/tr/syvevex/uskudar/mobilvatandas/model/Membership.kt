package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Only Id and Description take part in equals, hashCode, copy and toString. The var properties
 * declared in the body are left out.
 */
data class Membership(
    val Id: Int?,
    val Description: String?
) {
    var RegistrationDate: String? = null


    var FacilityName: String? = null
    var PlanDescription: String? = null
    var BranchPackageDescription: String? = null
    var ApprovalStatusDescription: String? = null
    var ApprovalStatus: Int? = null
    var DiscountTypeDescription: String? = null
    var BloodAssayDate: String? = null

    var StudentDocumentDate: String? = null
    var DisabilityDocumentDate: String? = null
    var ResidenceDocumentDate: String? = null


    var Address: String? = null



    var Days: List<String>? = null
    var Sessions: String? = null
    var StartDate: String? = null
    var EndDate: String? = null
}
