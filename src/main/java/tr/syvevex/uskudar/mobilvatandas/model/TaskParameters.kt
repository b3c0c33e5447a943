/*
 * Holds the paging, filter and sort settings for a task query as one mutable object. Paging comes
 * in through the constructor, while every other setting is a body property. ID filters are lists
 * that start empty. Single-value filters, descriptions, sort options and nested request objects
 * start as null until a caller sets them. TaskRequest carries an instance as its params.
 */
package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Only pageNumber and pageSize take part in the generated equals, hashCode, toString and copy,
 * because the other properties are declared in the body. copy therefore yields empty lists and
 * null for all of them: copy(pageNumber = 2) keeps pageSize but drops every filter.
 */
data class TaskParameters(var pageNumber : Int, var pageSize : Int) {
    var searchId : Int? = null
    var taskTypeGroupId : Int? = null

    /**
     * Each instance gets its own new list, so adding IDs to one object's filters never changes
     * another's.
     */
    var departmentIdList : ArrayList<Int> = arrayListOf()
    var ownerDepartmentIdList : ArrayList<Int> = arrayListOf()
    var locationIdList : ArrayList<Int> = arrayListOf()
    var taskTypeIdList : ArrayList<Int> = arrayListOf()
    var taskStatusIdList : ArrayList<Int> = arrayListOf()
    var surveyMemberIdList : ArrayList<Int> = arrayListOf()
    var externalInstitutionIdList : ArrayList<Int> = arrayListOf()
    var taskTypeCheckIdList : ArrayList<Int> = arrayListOf()
    var taskIdList : ArrayList<Int> = arrayListOf()
    var creatorIdList : ArrayList<Int> = arrayListOf()
    var assignedIdList : ArrayList<Int> = arrayListOf()
    var infoIdList : ArrayList<Int> = arrayListOf()
    /**
     * Unlike the other ID lists, this one accepts null elements.
     */
    var requesterIdList : ArrayList<Int?> = arrayListOf()
    var projectIdList : ArrayList<Int> = arrayListOf()
    var taskSourceChannelIdList : ArrayList<Int> = arrayListOf()
    var closedMemberIdList : ArrayList<Int> = arrayListOf()
    var collocutorGroupIdList : ArrayList<Int> = arrayListOf()
    var taskLabelIdList : ArrayList<Int> = arrayListOf()
    var taskTypeGroupIdList : ArrayList<Int> = arrayListOf()

    /**
     * This is a separate property from searchId, so setting either one leaves the other unchanged.
     */
    var seachId : Int? = null
    var assignedDescription: String? = null
    var collocutorTypeDescription: String? = null
    var collocutorTypeId: Int? = null
    var creatorDescription: String? = null
    var departmentDescription: String? = null
    var districtDescription: String? = null
    var districtId: Int? = null
    var externalInstitutionDescription: String? = null
    var infoDescription: String? = null
    var locationDescription: String? = null
    var messageStatusDescription: String? = null
    var messageStatusTypeId: Int? = null
    var ownerDepartmentDescription: String? = null
    var projectDescription: String? = null
    var requesterDescription: String? = null
    var streetDescription: String? = null
    var streetId: Int? = null
    var surveyAnswerDescription: String? = null
    var surveyAnswerTypeId: Int? = null
    var surveyMemberDescription: String? = null
    var taskDelayReasonCategoryId: Int? = null
    var taskDelayReasonId: Int? = null
    var taskDescription: String? = null
    var taskLabelDescription: String? = null
    var taskSourceChannelDescription: String? = null
    var taskStatusDescription: String? = null
    var taskTypeDescription: String? = null
    var taskTypeGroupDescription: String? = null
    var townDescription: String? = null
    var townId: Int? = null
    var autoClose: Int? = null
    var autoCloseStatusDescription: String? = null
    var closedMemberDescription: String? = null
    var collocutorGroupDescription: String? = null
    var searchKeyword: String? = null
    var includeSubTask: Boolean? = null
    var includeRedirected: Boolean? = null
    var sortWay: Int? = null
    var sortColumn: String? = null

    var companyRequestType: CompanyRequestTypeItemRequest? = null
    var requesterAge: RequesterAgeRequest? = null
    var priority: Priority? = null
    var cityDescription: String? = null
    var cityId: Int? = null
    var completedDate: CompletedDateRequest? = null
    var insertDate: InsertDateRequest? = null
    var deadline: DeadlineRequest? = null
    var closeTaskStatus: CloseTaskStatusRequest? = null
    var warning: WarningRequest? = null
    var history: HistoryItemRequest? = null
    var closeDate: CloseDateRequest? = null
}
