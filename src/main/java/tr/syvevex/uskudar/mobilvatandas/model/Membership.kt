/*
 * Gson model of a membership record in which only Id and Description are constructor parameters,
 * and every other property is mutable and null by default.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class Membership(
    val Id: Int?,
    val Description: String?
) {
    /**
     * Body properties are left out of the data-class equals, hashCode and toString.
     */
    var RegistrationDate: String? = null


    /**
     * Annotated properties map capitalized JSON keys to camelCase names, while unannotated ones
     * match keys by their own names.
     */
    @SerializedName("FacilityName") var facilityName: String? = null
    @SerializedName("PlanDescription") var planDescription: String? = null
    var BranchPackageDescription: String? = null
    var ApprovalStatusDescription: String? = null
    @SerializedName("ApprovalStatus") var approvalStatus: Int? = null
    var DiscountTypeDescription: String? = null
    var BloodAssayDate: String? = null

    var StudentDocumentDate: String? = null
    var DisabilityDocumentDate: String? = null
    var ResidenceDocumentDate: String? = null


    @SerializedName("Address") var address: String? = null



    @SerializedName("Days") var days: List<String>? = null
    var Sessions: String? = null
    @SerializedName("StartDate") var startDate: String? = null
    @SerializedName("EndDate") var endDate: String? = null
}
