/*
 * Declares the endpoints of the app's several servers in one Retrofit interface, so a client built
 * for one base URL can only reach the methods meant for that server. GET methods pass their inputs
 * as query parameters, and POST methods take a RequestBody the caller has already serialized. The
 * api/user methods and qrVerify take the Authorization header value. Replies are read by the
 * client's converters, so the Call<String> of getAboutMayor needs a client with scalars enabled.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import tr.syvevex.uskudar.mobilvatandas.model.AccessToken
import tr.syvevex.uskudar.mobilvatandas.model.AttachmentEntity
import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse
import tr.syvevex.uskudar.mobilvatandas.model.BridgeUserEntity
import tr.syvevex.uskudar.mobilvatandas.model.CommitteeList
import tr.syvevex.uskudar.mobilvatandas.model.DeputyList
import tr.syvevex.uskudar.mobilvatandas.model.DistrictListEntity
import tr.syvevex.uskudar.mobilvatandas.model.EsriPoint
import tr.syvevex.uskudar.mobilvatandas.model.EsriPolygon
import tr.syvevex.uskudar.mobilvatandas.model.EventListEntity
import tr.syvevex.uskudar.mobilvatandas.model.History
import tr.syvevex.uskudar.mobilvatandas.model.ManagementItem
import tr.syvevex.uskudar.mobilvatandas.model.ManagementList
import tr.syvevex.uskudar.mobilvatandas.model.Membership
import tr.syvevex.uskudar.mobilvatandas.model.NewsItem
import tr.syvevex.uskudar.mobilvatandas.model.NewsList
import tr.syvevex.uskudar.mobilvatandas.model.ParliamentList
import tr.syvevex.uskudar.mobilvatandas.model.PlaceListEntity
import tr.syvevex.uskudar.mobilvatandas.model.ProjectItem
import tr.syvevex.uskudar.mobilvatandas.model.ProjectList
import tr.syvevex.uskudar.mobilvatandas.model.SimpleResponse
import tr.syvevex.uskudar.mobilvatandas.model.StreetListEntity
import tr.syvevex.uskudar.mobilvatandas.model.TaskEntity
import tr.syvevex.uskudar.mobilvatandas.model.TaskListEntity
import tr.syvevex.uskudar.mobilvatandas.model.User
import tr.syvevex.uskudar.mobilvatandas.model.WebTicketEntity

/**
 * The city's services. Paths are relative to the base URL each service gives its client.
 */
interface Webservice {

    // https://www.city.example/tr/webservice/
    @GET("about")
    fun getAboutMayor(@Query("id") id: String, @Query("full") full: Boolean): Call<String>

    @GET("deputies")
    fun getDeputies(): Call<DeputyList>

    @GET("committee")
    fun getCommittee(): Call<CommitteeList>

    @GET("parliament")
    fun getParliament(): Call<ParliamentList>

    @GET("managements")
    fun getManagementList(): Call<ManagementList>

    @GET("management")
    fun getManagement(@Query("id") id: String?): Call<ManagementItem>

    @GET("news")
    fun getNewsList(): Call<NewsList>

    @GET("newsDetail")
    fun getNews(@Query("id") id: String?): Call<NewsItem>

    /**
     * A null status is left out of the query in the same way.
     */
    @GET("projects")
    fun getProjectsByStatus(@Query("status") status: String?): Call<ProjectList?>

    @GET("project")
    fun getProject(@Query("id") id: String?): Call<ProjectItem?>

    /**
     * Both dates are sent exactly as given, and their format is up to the caller.
     */
    @GET("events")
    fun getEventList(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<EventListEntity>

    @POST("getPlaceList")
    fun getPlaceList(@Body body: RequestBody): Call<PlaceListEntity>

    // https://map.city.example/arcgis/...
    @GET("generateToken?f=json")
    fun getArcGISToken(): Call<AuthResponse>

    /**
     * The fixed query asks for every feature (where=1%3D1 is the encoded 1=1), all attributes,
     * coordinates in spatial reference 4326 and a JSON reply. Retrofit appends the token after it.
     */
    @GET("query?where=1%3D1&outFields=*&outSR=4326&f=json")
    fun getArcGISBorder(@Query("token") token: String): Call<EsriPolygon>

    /**
     * Same fixed query without a token, decoded as points instead of polygons.
     */
    @GET("query?where=1%3D1&outFields=*&outSR=4326&f=json")
    fun getPoiVatandas(): Call<EsriPoint>

    /**
     * Same query again without a token, decoded as polygons.
     */
    @GET("query?where=1%3D1&outFields=*&outSR=4326&f=json")
    fun getGatherArea(): Call<EsriPolygon>

    // https://api.example/http/ and https://panelapi.city.example/http/
    @POST("authenticateMemberForWebTicket")
    fun authenticate(@Body body: RequestBody): Call<WebTicketEntity>

    /**
     * The body arrives already serialized. The replies of authenticate, authenticateMember,
     * getFile and getCollocutor are all entities of code, description and data.
     */
    @POST("authenticateMember")
    fun authenticateMember(@Body body: RequestBody): Call<BridgeUserEntity>

    @POST("getTaskForWebTicket")
    fun getTaskForWebTicket(@Body body: RequestBody): Call<TaskEntity>

    @POST("insertTaskForWebForm")
    fun insertTask(@Body body: RequestBody): Call<SimpleResponse>

    @POST("getTaskList")
    fun getTaskList(@Body body: RequestBody): Call<TaskListEntity>

    @POST("getDistrictList")
    fun getDistrictList(@Body body: RequestBody): Call<DistrictListEntity?>

    @POST("getStreetList")
    fun getStreetList(@Body body: RequestBody): Call<StreetListEntity?>

    @POST("getFile")
    fun getFile(@Body body: RequestBody): Call<AttachmentEntity>

    /**
     * Shares BridgeUserEntity with authenticateMember, so both replies are read the same way.
     */
    @POST("getCollocutorByIdentityNumber")
    fun getCollocutor(@Body body: RequestBody): Call<BridgeUserEntity>

    // https://qrwebservice2.city.example:5010/
    @POST("api/otp/send")
    fun otpSend(@Body body: RequestBody): Call<Any>

    /**
     * The otpSend reply is read loosely as Any, but this one maps to AccessToken, which holds a
     * token and an Errors list, each nullable.
     */
    @POST("api/otp/verify")
    fun otpVerify(@Body body: RequestBody): Call<AccessToken>

    /**
     * The header value is sent exactly as passed, so any scheme prefix is the caller's to add.
     */
    @GET("api/user")
    fun getUser(@Header("Authorization") authorization: String): Call<User>

    @GET("api/user/history")
    fun getHistory(@Header("Authorization") authorization: String): Call<List<History>>

    @GET("api/user/memberships")
    fun getMemberships(@Header("Authorization") authorization: String): Call<List<Membership>>

    @GET("api/user/membership")
    fun getMembership(@Header("Authorization") authorization: String, @Query("id") id: Int?): Call<Membership>

    /**
     * The only method here that takes both a body and the Authorization header.
     */
    @POST("api/qr/verify")
    fun qrVerify(@Body body: RequestBody, @Header("Authorization") authorization: String): Call<Any>
}
