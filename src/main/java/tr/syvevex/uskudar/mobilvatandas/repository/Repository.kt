/*
 * Gives screens one entry point for remote calls. Each method passes its arguments and callback
 * unchanged to a static method on MayorService, NewsService, ProjectService, EventService,
 * UskudarService or TaskService. Every method returns Unit, so data arrives only later, through
 * the callback. The class has no fields, so any two instances behave the same. Calls that take a
 * token, an accessToken or SessionParameters need the caller to have these values before making
 * the call.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import android.location.Location

import tr.syvevex.uskudar.mobilvatandas.interfaces.ArcgisTokenCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.BridgeCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.CommitteeCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.DeputyMayorCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.DistrictListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.EsriPointCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.EsriPolygonCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.EventListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.HistoryCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ManagementCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ManagementListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.MembershipCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.MembershipsCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.NewsDetailCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.NewsListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ParliamentCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.PlaceListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ProjectDetailCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ProjectListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ResponseCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.SimpleCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.StreetListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.StringCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.TaskCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.TaskListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.TokenCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.UserCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.WebTicketCallback
import tr.syvevex.uskudar.mobilvatandas.model.RequestInsertParameters
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters

class Repository {
    /**
     * getInstance is the only member of the companion object. Since Repository holds no state,
     * making a fresh instance each time shares nothing and loses nothing.
     */
    companion object {
        // A new repository is created on every access
        fun getInstance(): Repository = Repository()
    }

    fun getAboutMayor(aboutId: String, callback: StringCallback) {
        MayorService.getAboutMayor(aboutId, callback)
    }

    fun getDeputies(callback: DeputyMayorCallback) {
        MayorService.getDeputies(callback)
    }

    fun getCommittee(callback: CommitteeCallback) {
        MayorService.getCommittee(callback)
    }

    fun getParliament(callback: ParliamentCallback) {
        MayorService.getParliament(callback)
    }

    fun getManagementList(callback: ManagementListCallback) {
        MayorService.getManagementList(callback)
    }

    fun getManagement(id: String?, callback: ManagementCallback) {
        MayorService.getManagement(id, callback)
    }

    fun getNewsList(callback: NewsListCallback) {
        NewsService.getNewsList(callback)
    }

    fun getNews(id: String?, callback: NewsDetailCallback) {
        NewsService.getNews(id, callback)
    }

    /**
     * ProjectService sends null to this callback when the request fails or the body is missing, so
     * callers cannot tell these cases apart.
     */
    fun getProjectsByStatus(status: String?, callback: ProjectListCallback) {
        ProjectService.getProjectsByStatus(status, callback)
    }

    /**
     * Null reaches this callback for a failed request, a missing body, or a reply whose messaje is
     * not empty.
     */
    fun getProject(id: String?, callback: ProjectDetailCallback) {
        ProjectService.getProject(id, callback)
    }

    /**
     * The date strings are passed on without any format check here.
     */
    fun getEventList(startDate: String, endDate: String, callback: EventListCallback) {
        EventService.getEventList(startDate, endDate, callback)
    }

    fun getArcGISToken(callback: ArcgisTokenCallback) {
        UskudarService.getArcGISToken(callback)
    }

    fun getArcGISBorder(token: String, callback: EsriPolygonCallback) {
        UskudarService.getArcGISBorder(token, callback)
    }

    /**
     * Like every nullable id in this class, id is passed on with no null check; any handling is
     * left to the service.
     */
    fun getArcGISData(id: Int?, callback: EsriPointCallback) {
        UskudarService.getArcGISData(id, callback)
    }

    fun getGatherArea(callback: EsriPolygonCallback) {
        UskudarService.getGatherArea(callback)
    }

    /**
     * Only this method and getCollocutor send SessionParameters to UskudarService; every other
     * method that takes them goes to TaskService.
     */
    fun getPlaceList(action: String, id: Int?, sp: SessionParameters?, callback: PlaceListCallback) {
        UskudarService.getPlaceList(action, id, sp, callback)
    }

    /**
     * authenticate and authenticateMember both take SessionParameters and go to TaskService, but
     * they report through different callback types.
     */
    fun authenticate(sp: SessionParameters?, callback: WebTicketCallback) {
      TaskService.authenticate(sp,callback)
    }

    fun authenticateMember(sp: SessionParameters?, callback: BridgeCallback) {
        TaskService.authenticateMember(sp,callback)
    }

    /**
     * identityNumber is a Long? here, but a String in verifyUser and sendCode and a String? in
     * getCollocutor. Callers must convert it to match each method.
     */
    fun getTask(identityNumber: Long?, trackingNumber: Int?, sp: SessionParameters?, callback: TaskCallback) {
        TaskService.getTask(identityNumber,trackingNumber,sp,callback)
    }

    /**
     * Both nullable arguments are passed on as they are; any null check is left to TaskService.
     */
    fun insertTask(parameters: RequestInsertParameters?, sp: SessionParameters?, callback: ResponseCallback) {
        TaskService.insertTask(parameters,sp, callback)
    }
    fun getTaskList(collocutorId: Int?, sp: SessionParameters?, callback: TaskListCallback) {
        TaskService.getTaskList(collocutorId,sp, callback)
    }

    fun getDistrictList(townId: Int?, sp: SessionParameters?, callback: DistrictListCallback) {
        TaskService.getDistrictList(townId,sp,callback)
    }

    fun getStreetList(districtId: Int?, sp: SessionParameters?, callback: StreetListCallback) {
        TaskService.getStreetList(districtId,sp,callback)
    }

    /**
     * First step of verifying the user: sends the one-time code through otpSend; sendCode is the
     * matching verify step.
     */
    fun verifyUser(identityNumber: String, phoneNumber: String, callback: SimpleCallback) {
        UskudarService.otpSend(identityNumber,phoneNumber,callback)
    }

    /**
     * A null location is passed on unchanged.
     */
    fun qrVerify(accessToken: String, id: Int?, location: Location?, callback: SimpleCallback) {
        UskudarService.qrVerify(accessToken,id,location,callback)
    }

    /**
     * The caller passes the same identityNumber and phoneNumber it gave verifyUser, plus the code
     * it received. Unlike the first step, this one reports through a TokenCallback.
     */
    fun sendCode(identityNumber: String, phoneNumber: String, code: String, callback: TokenCallback) {
        UskudarService.otpVerify(identityNumber,phoneNumber,code, callback)
    }

    /**
     * getUser, getHistory, getMemberships and getMembership all take the accessToken as their
     * first argument and pass it on without checking it.
     */
    fun getUser(accessToken: String, callback: UserCallback) {
        UskudarService.getUser(accessToken,callback)
    }
    fun getHistory(accessToken: String, callback: HistoryCallback) {
       UskudarService.getHistory(accessToken,callback)
    }

    fun getMemberships(accessToken: String, callback: MembershipsCallback) {
        UskudarService.getMemberships(accessToken,callback)
    }

    fun getMembership(accessToken: String, id: Int?, callback: MembershipCallback) {
        UskudarService.getMembership(accessToken,id,callback)
    }

    /**
     * This call goes to UskudarService, yet it reports through BridgeCallback, the same callback
     * type that authenticateMember uses with TaskService.
     */
    fun getCollocutor(identityNumber: String?, sp: SessionParameters?, callback: BridgeCallback) {
        UskudarService.getCollocutor(identityNumber,sp,callback)
    }

}
