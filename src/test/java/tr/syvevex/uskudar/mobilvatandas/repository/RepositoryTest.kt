/*
 * Calls each Repository service group the way the view models do and checks the decoded replies
 * and the error paths. Every call gets a Reply, one object that implements all the callback
 * interfaces used here. ask waits until the Reply is done and returns its value as the expected
 * type, and refused returns its error pair. Session values live in the shared Constants fields,
 * which the web-ticket tests set and forgetSession clears after each test. The last tests call
 * callback classes directly with hand-made Retrofit responses to check how an HTML error page and
 * a false reply are turned into errors.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tr.syvevex.uskudar.mobilvatandas.enums.UskudarMenuType
import tr.syvevex.uskudar.mobilvatandas.interfaces.*
import tr.syvevex.uskudar.mobilvatandas.lastSmsCode
import tr.syvevex.uskudar.mobilvatandas.model.*
import tr.syvevex.uskudar.mobilvatandas.retrofit.RequestHandler
import tr.syvevex.uskudar.mobilvatandas.retrofit.RetrofitGetClient
import tr.syvevex.uskudar.mobilvatandas.retrofit.RetrofitPostClient
import tr.syvevex.uskudar.mobilvatandas.waitUntil

/** Each service group through Repository.getInstance(), as the view models call it, against the city server. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * A getter, not a stored field, so every use goes through getInstance exactly as callers do.
     */
    private val repo get() = Repository.getInstance()

    @After
    fun forgetSession() {
        // Constants is shared by all tests in the process, so a session left here would be sent by
        // the requests of later tests.
        Constants.sessionId = null
        Constants.originatorMemberId = null
    }

    @Test
    fun cityContentNewsProjectsEventsMayor() {
        val news = ask<NewsList> { repo.getNewsList(it) }.contentList!!.map { it.contents!! }
        val newest = news.first()
        // Checks that the first item carries the latest date, meaning the list arrives newest
        // first.
        assertEquals(newest.date, news.maxOf { it.date!! })
        // single() fails when the detail holds no entry or more than one.
        val detail = ask<NewsItem> { repo.getNews(newest.contentID, it) }.contentDetail!!.single().content!!
        assertEquals(newest.header, detail.header)

        val projects = ask<ProjectList> { repo.getProjectsByStatus("2", it) }.projectList!!.map { it.projects!! }
        // The set has a single element only if every returned project has the same status text.
        assertEquals(setOf("Devam Ediyor"), projects.map { it.status }.toSet())
        val project = ask<ProjectItem> { repo.getProject(projects[0].projectID, it) }
        assertEquals(projects[0].name, project.content!!.single().name)

        val events = ask<EventListEntity> { repo.getEventList("2025-06-01", "2025-06-30", it) }.activities!!.map { it.contents!! }
        assertTrue(events.all { it.activityDate!!.startsWith("2025-06") })
        assertTrue(events.any { it.header == "Boğaz Konseri" })

        val page = ask<String> { repo.getAboutMayor("70", it) }
        // The reply must be the page's text rather than a whole HTML document.
        assertTrue(page.contains("Belediye Başkanı") && !page.contains("<html"))
    }

    @Test
    fun mapTokenBorderAndPoiLayer() {
        // The token from the first call is the argument of the border request.
        val token = ask<AuthResponse> { repo.getArcGISToken(it) }.token!!
        val border = ask<EsriPolygon> { repo.getArcGISBorder(token, it) }.features!!.single().geometry!!.paths!!.first()
        // Paths hold [x, y] points, that is longitude then latitude.
        assertEquals(listOf(29.0048, 41.0275), border.first())

        val mosques = ask<EsriPoint> { repo.getArcGISData(UskudarMenuType.CAMI.value, it) }.features!!
        val mihrimah = mosques.single { it.attributes?.ADI == "Mihrimah Sultan Camii" }.geometry!!
        // A delta of 1e-9 compares the doubles without needing bit-exact equality.
        assertEquals(41.0269, mihrimah.y!!, 1e-9)
        assertEquals(29.0153, mihrimah.x!!, 1e-9)
    }

    @Test
    fun webTicketLoginThenRequestDistrictsStreets() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ticket = ask<WebTicketEntity> { repo.authenticate(SessionParameters(activity, "webTicket"), it) }.data!!
        // The ticket's session id and member id are copied into Constants, where the later session
        // requests of this test read them.
        Constants.sessionId = ticket.member?.sessionId
        Constants.originatorMemberId = ticket.member?.id
        val sp = SessionParameters(activity, "webTicket")

        val task = ask<TaskEntity> { repo.getTask(12345678950L, 629001, sp, it) }.data!!
        assertEquals("Kaldırım çökmesi", task.subject)
        assertEquals("Ayşe Yılmaz", task.collocutorTitle)

        val districts = ask<DistrictListEntity> { repo.getDistrictList(ticket.companyDefaultSettings?.townId, sp, it) }.data!!
        val acibadem = districts.single { it.description == "Acıbadem" }
        val streets = ask<StreetListEntity> { repo.getStreetList(acibadem.id, sp, it) }.data!!
        assertEquals(listOf("Acıbadem Caddesi", "Çeçen Sokak"), streets.map { it.description })
    }

    @Test
    fun smsLoginSendVerifyThenUser() {
        ask<Unit> { repo.verifyUser("34567891238", "5425550011", it) }
        // The code that verifyUser caused to be sent is read back with lastSmsCode, then exchanged
        // for an access token.
        val token = ask<AccessToken> { repo.sendCode("34567891238", "5425550011", lastSmsCode("5425550011")!!, it) }.accessToken!!
        val user = ask<User> { repo.getUser(token, it) }
        assertEquals("Fatma Şen 34567891238", "${user.name} ${user.surname} ${user.identityNumber}")
    }

    @Test
    fun refusedCodeNoTokenUnknownMembershipAndUnknownRequest() {
        ask<Unit> { repo.verifyUser("23456789138", "5339876543", it) }
        val code = lastSmsCode("5339876543")!!
        // Each digit is raised by one modulo 10, so "4829" becomes "5930": the same length but
        // wrong at every position.
        val wrong = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        assertEquals(400 to "Geçersiz SMS kodu.", refused { repo.sendCode("23456789138", "5339876543", wrong, it) })

        // Both an empty token and a malformed one must be refused with 401 and the session-expired
        // text.
        for (noToken in listOf("", "not-a-token")) {
            val (status, message) = refused { repo.getUser(noToken, it) }
            assertTrue(status == 401 && message!!.startsWith("Oturum süreniz dolmuş"))
        }
        // The correct code still gives a token after the wrong attempt above.
        val token = ask<AccessToken> { repo.sendCode("23456789138", "5339876543", code, it) }.accessToken!!
        val (status, message) = refused { repo.getMembership(token, 999, it) }
        assertTrue(status == 404 && message!!.startsWith("Örnekkent yönetimi ile iletişim sağlanamadı"))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The safe calls leave sessionId null if authentication gives no member, instead of
        // throwing here.
        Constants.sessionId = ask<WebTicketEntity> { repo.authenticate(SessionParameters(activity, "webTicket"), it) }.data?.member?.sessionId
        // 629003 is another person's request: not found for this identity number
        val unknown = ask<TaskEntity> { repo.getTask(12345678950L, 629003, SessionParameters(activity, "webTicket"), it) }
        // An unknown request comes through onSuccess with the code and description inside the
        // entity, not through onError, since ask has already asserted there was no error.
        assertEquals(404 to "Talep bulunamadı", unknown.code to unknown.description)
        assertNull(unknown.data)
        // A bad token gives a successful reply without features, not an error.
        assertNull(ask<EsriPolygon> { repo.getArcGISBorder("not-a-token", it) }.features)
    }

    @Test
    fun failedRequestsReachTheCallbackAsNoContent() {
        val address = System.getProperty("city.server.address")
        System.setProperty("city.server.address", "127.0.0.2") // nothing listens there
        try {
            // With nothing listening, each failed call must reach onSuccess with null: ask asserts
            // that no error was recorded and the value is null.
            assertNull(ask<Any?> { repo.getNewsList(it) })
            assertNull(ask<Any?> { repo.getEventList("2025-06-01", "2025-06-30", it) })
            assertNull(ask<Any?> { repo.getProject("1", it) })
            assertNull(ask<Any?> { repo.getAboutMayor("70", it) })
        } finally {
            // Restored in finally so later tests reach the normal address even when an assertion
            // fails.
            System.setProperty("city.server.address", address)
        }
    }

    @Test
    fun errorPageThatIsNotJsonAndFalseReplyAreRefusals() {
        val page = "<html><body>502 Bad Gateway</body></html>".toResponseBody("text/html".toMediaType())
        val reply = Reply()
        // onResponse is called directly; the Call only has to exist and is never executed, and the
        // 502 response carries an HTML body that is not JSON.
        UserRetrofitCallback(reply).onResponse(
            RetrofitGetClient("https://qrwebservice2.city.example:5010/").getInstance().getUser("Bearer x"), Response.error(502, page))
        // The non-JSON error body becomes the response code plus a fixed message, not a parse
        // failure.
        assertEquals(502 to "Kullanıcı bulunamadı.", reply.error)

        val qr = RetrofitPostClient("https://qrwebservice2.city.example:5010/").getInstance()
            .qrVerify(RequestHandler.createBody(""), "Bearer x")
        for (callback in listOf(QrVerifyRetrofitCallback(reply), OtpSendRetrofitCallback(reply))) {
            // The same Reply is reused, so its error is reset first to keep the first callback's
            // result from passing the second check.
            reply.error = null
            // An HTTP 200 whose body is false must be reported as an error carrying code 200.
            callback.onResponse(qr, Response.success(false))
            assertEquals(200, reply.error?.first)
        }
    }

    /** Calls [call] with a [Reply] and waits for its success value. */
    private inline fun <reified T> ask(call: (Reply) -> Unit): T {
        val reply = Reply().also(call)
        waitUntil { reply.done }
        assertNull(reply.error)
        // T is reified, so the cast is checked at run time; casting a null value to a non-null T
        // throws, which is why the failure test asks for Any?.
        return reply.value as T
    }

    /** Calls [call] with a [Reply] and waits for the error code and message it gets. */
    private fun refused(call: (Reply) -> Unit): Pair<Int?, String?> {
        val reply = Reply().also(call)
        waitUntil { reply.done }
        // The !! fails the test when the call succeeded instead of being refused.
        return reply.error!!
    }

    /** One callback for every interface used here: keeps the success value or the error. */
    class Reply : NewsListCallback, NewsDetailCallback, ProjectListCallback, ProjectDetailCallback, EventListCallback,
        StringCallback, ArcgisTokenCallback, EsriPolygonCallback, EsriPointCallback, WebTicketCallback, TaskCallback,
        DistrictListCallback, StreetListCallback, SimpleCallback, TokenCallback, UserCallback, MembershipCallback {
        var done = false
        var value: Any? = null
        var error: Pair<Int?, String?>? = null
        /**
         * done is set after the value, so a caller that sees done also sees the value.
         */
        private fun put(entity: Any?) { value = entity; done = true }
        override fun onSuccess(entity: NewsList?) = put(entity)
        override fun onSuccess(entity: NewsItem?) = put(entity)
        override fun onSuccess(entity: ProjectList?) = put(entity)
        override fun onSuccess(entity: ProjectItem?) = put(entity)
        override fun onSuccess(entity: EventListEntity?) = put(entity)
        override fun onSuccess(content: String?) = put(content)
        override fun onSuccess(entity: AuthResponse?) = put(entity)
        override fun onSuccess(entity: EsriPolygon?) = put(entity)
        override fun onSuccess(entity: EsriPoint?) = put(entity)
        override fun onSuccess(entity: WebTicketEntity?) = put(entity)
        override fun onSuccess(entity: TaskEntity?) = put(entity)
        override fun onSuccess(entity: DistrictListEntity?) = put(entity)
        override fun onSuccess(entity: StreetListEntity?) = put(entity)
        /**
         * The no-argument success stores Unit, so ask<Unit> receives a non-null value.
         */
        override fun onSuccess() = put(Unit)
        override fun onSuccess(entity: AccessToken?) = put(entity)
        override fun onSuccess(entity: User?) = put(entity)
        override fun onSuccess(entity: Membership?) = put(entity)
        override fun onError(code: Int?, message: String?) { error = code to message; done = true }
        /**
         * This error path has no code, so refused returns null as the first element of the pair.
         */
        override fun onErrorThrowned(message: String) { error = null to message; done = true }
    }
}
