/*
 * Wraps each backend operation in a static function that builds a request object holding an
 * operation-name string, its parameters and the caller's session, turns it into a body with
 * RequestHandler.createBody, and posts it asynchronously through a newly built RetrofitPostClient.
 * Results reach the caller only through the passed callback: onSuccess with the decoded body,
 * onError(1000, message) when Retrofit reports a transport failure, and onErrorThrowned when
 * building or enqueuing the call throws synchronously. insertTask and getTaskList also inspect the
 * body's code and route anything other than 0 to onError, while the other functions hand the body
 * on unchecked. getTaskList additionally reads the shared Constants.bridgeUser, so its request
 * depends on that value at call time.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tr.syvevex.uskudar.mobilvatandas.interfaces.BridgeCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.DistrictListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.ResponseCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.StreetListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.TaskCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.TaskListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.WebTicketCallback
import tr.syvevex.uskudar.mobilvatandas.model.AuthParameters
import tr.syvevex.uskudar.mobilvatandas.model.AuthRequest
import tr.syvevex.uskudar.mobilvatandas.model.BridgeUserEntity
import tr.syvevex.uskudar.mobilvatandas.model.CompanyRequestTypeItemRequest
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.DistrictListEntity
import tr.syvevex.uskudar.mobilvatandas.model.EmptyParameters
import tr.syvevex.uskudar.mobilvatandas.model.EmptyRequest
import tr.syvevex.uskudar.mobilvatandas.model.HistoryItemRequest
import tr.syvevex.uskudar.mobilvatandas.model.IdParameters
import tr.syvevex.uskudar.mobilvatandas.model.IdRequest
import tr.syvevex.uskudar.mobilvatandas.model.Priority
import tr.syvevex.uskudar.mobilvatandas.model.RequestInsertParameters
import tr.syvevex.uskudar.mobilvatandas.model.RequestInsertRequest
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.SimpleResponse
import tr.syvevex.uskudar.mobilvatandas.model.StreetListEntity
import tr.syvevex.uskudar.mobilvatandas.model.TaskEntity
import tr.syvevex.uskudar.mobilvatandas.model.TaskListEntity
import tr.syvevex.uskudar.mobilvatandas.model.TaskParameters
import tr.syvevex.uskudar.mobilvatandas.model.TaskRequest
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.model.WarningRequest
import tr.syvevex.uskudar.mobilvatandas.model.WebTicketEntity
import tr.syvevex.uskudar.mobilvatandas.model.WebTicketParameters
import tr.syvevex.uskudar.mobilvatandas.model.WebTicketRequest
import tr.syvevex.uskudar.mobilvatandas.retrofit.RequestHandler
import tr.syvevex.uskudar.mobilvatandas.retrofit.RetrofitPostClient

/**
 * Holds no state of its own; every function sits in the companion object, so callers use them as
 * TaskService.getTask(...) without creating an instance.
 */
class TaskService {

    companion object {
        /**
         * Sends "authenticateMemberForWebTicket" with empty parameters, so only the session
         * identifies the caller; Retrofit calls onResponse for any HTTP response, including error
         * statuses where body() is null, so onSuccess may receive null.
         */
        fun authenticate(sp: SessionParameters?, callback: WebTicketCallback) {
            try {
                // Each call constructs its own RetrofitPostClient; the surrounding catch only sees
                // exceptions thrown while building the body or enqueuing, because network failures
                // arrive later in onFailure on Retrofit's callback path.
                RetrofitPostClient("https://api.example/http/").getInstance()
                    .authenticate(RequestHandler.createBody(EmptyRequest("authenticateMemberForWebTicket", EmptyParameters(), sp)))
                    .enqueue(object : Callback<WebTicketEntity>{
                        override fun onResponse(
                            call: Call<WebTicketEntity?>,
                            response: Response<WebTicketEntity?>
                        ) {
                            callback.onSuccess(response.body())
                        }

                        override fun onFailure(call: Call<WebTicketEntity?>, t: Throwable) {
                            // Every function in this class reports transport failures with the
                            // same fixed code 1000, and t.message can be null.
                            callback.onError(1000, t.message)
                            t.printStackTrace()
                        }
                    })
            } catch (ex: Exception) {
                // Synchronous failures go to onErrorThrowned as a single string built from the
                // exception, so callers must handle that path separately from onError.
                callback.onErrorThrowned(Utilities.getStringFromException(ex))
                ex.printStackTrace()
            }
        }

        fun authenticateMember(sp: SessionParameters?, callback: BridgeCallback) {
            try {
                // The credentials are fixed in code rather than taken from the caller; only the
                // session parameters vary between calls.
                val body = AuthRequest("authenticateMember", AuthParameters("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER"), sp)

                RetrofitPostClient("https://api.example/http/").getInstance()
                    .authenticateMember(RequestHandler.createBody(body))
                    .enqueue(object: Callback<BridgeUserEntity> {
                        override fun onResponse(
                            call: Call<BridgeUserEntity?>,
                            response: Response<BridgeUserEntity?>
                        ) {
                            // The body is passed on without checking any result code, unlike
                            // insertTask and getTaskList, so a server-side rejection reaches
                            // onSuccess and must be detected by the caller.
                            callback.onSuccess(response.body())
                        }

                        override fun onFailure(call: Call<BridgeUserEntity?>, t: Throwable) {
                            t.printStackTrace()
                            callback.onError(1000, t.message)
                        }
                    })
            } catch (ex: Exception) {
                callback.onErrorThrowned(Utilities.getStringFromException(ex))
                ex.printStackTrace()
            }
        }

        /**
         * Both identifiers are nullable and are forwarded unchanged inside WebTicketParameters; no
         * check is made here that either is present.
         */
        fun getTask(identityNumber: Long?, trackingNumber: Int?, sp: SessionParameters?, callback: TaskCallback) {
            try {
                val parameters = WebTicketParameters(identityNumber, trackingNumber)
                val body = WebTicketRequest("getTaskForWebTicket", parameters, sp)

                RetrofitPostClient("https://api.example/http/").getInstance()
                    .getTaskForWebTicket(RequestHandler.createBody(body))
                    .enqueue(object: Callback<TaskEntity> {
                        override fun onResponse(call: Call<TaskEntity?>, response: Response<TaskEntity?>) {
                            callback.onSuccess(response.body())
                        }

                        override fun onFailure(call: Call<TaskEntity?>, t: Throwable) {
                            t.printStackTrace()
                            callback.onError(1000, t.message)
                        }
                    })
            } catch (ex: Exception) {
                callback.onErrorThrowned(Utilities.getStringFromException(ex))
                ex.printStackTrace()
            }
        }

        /**
         * The parameters object is sent as given under "insertTaskForWebForm"; a null parameters
         * value is not rejected here.
         */
        fun insertTask(parameters: RequestInsertParameters?, sp: SessionParameters?, callback: ResponseCallback) {
            try {
                val body = RequestInsertRequest("insertTaskForWebForm", parameters, sp)

                RetrofitPostClient("https://api.example/http/").getInstance()
                    .insertTask(RequestHandler.createBody(body))
                    .enqueue(object : Callback<SimpleResponse> {
                        override fun onResponse(
                            call: Call<SimpleResponse?>,
                            response: Response<SimpleResponse?>
                        ) {
                            val result = response.body()
                            // This comparison is false both for a nonzero code and for a null
                            // body; for example code 3 with description "x" yields onError(3,
                            // "x"), while a null body, as on an HTTP error status, yields
                            // onError(null, null).
                            if(result?.code == 0) {
                                callback.onSuccess(result)
                            } else {
                                callback.onError(result?.code, result?.description)
                            }
                        }

                        override fun onFailure(call: Call<SimpleResponse?>, t: Throwable) {
                            t.printStackTrace()
                            callback.onError(1000, t.message)
                        }
                    })
            } catch (ex: Exception) {
                callback.onErrorThrowned(Utilities.getStringFromException(ex))
                ex.printStackTrace()
            }
        }

        /**
         * Builds a fixed filter around the single requester id; apart from collocutorId and the
         * two values read from Constants.bridgeUser, every call sends identical parameters.
         */
        fun getTaskList(collocutorId: Int?, sp: SessionParameters?, callback: TaskListCallback) {
            try {
                val parameters = TaskParameters(1, 100)
                // If Constants.bridgeUser or its defaultCompanySettings is null, cityId and townId
                // are sent as null instead of failing.
                parameters.cityId = Constants.bridgeUser?.defaultCompanySettings?.cityId
                parameters.townId = Constants.bridgeUser?.defaultCompanySettings?.townId
                // The requester list always holds exactly one element, which is null when
                // collocutorId is null.
                parameters.requesterIdList = arrayListOf(collocutorId)
                parameters.priority = Priority(true, true, true)
                parameters.warning = WarningRequest(true, true, true, true)
                parameters.includeRedirected = false
                parameters.includeSubTask = true
                // An empty keyword is sent explicitly rather than leaving the field unset.
                parameters.searchKeyword = ""
                parameters.history = HistoryItemRequest(false, false)
                parameters.sortWay = -1
                parameters.sortColumn = "idObject"
                // Status ids 1 through 25 are listed one by one; any status id outside that range
                // is not requested.
                parameters.taskStatusIdList = arrayListOf(1,2,3,4,5,6,7,8,9,10, 11,12,13,14,15,16,17,18,19,20, 21,22,23,24,25)
                parameters.autoClose = 1
                parameters.companyRequestType = CompanyRequestTypeItemRequest(false, false, true)
                // The request is assembled only after every field is set, since createBody below
                // serializes the object as it stands at that moment.
                val body = TaskRequest("getTaskList", parameters, sp)

                RetrofitPostClient("https://api.example/http/").getInstance()
                    .getTaskList(RequestHandler.createBody(body))
                    .enqueue(object: Callback<TaskListEntity> {
                        override fun onResponse(call: Call<TaskListEntity?>, response: Response<TaskListEntity?>) {
                            // body() returns the same decoded object on each call, so the three
                            // reads agree; a null body fails the check and produces onError(null,
                            // null).
                            if(response.body()?.code == 0) {
                                callback.onSuccess(response.body())
                            } else {
                                callback.onError(response.body()?.code, response.body()?.description)
                            }
                        }

                        override fun onFailure(call: Call<TaskListEntity?>, t: Throwable) {
                            callback.onError(1000, t.message)
                            t.printStackTrace()
                        }
                    })
            } catch (ex: Exception) {
                callback.onErrorThrowned(Utilities.getStringFromException(ex))
                ex.printStackTrace()
            }
        }

        /**
         * Only townId is set on IdParameters; every other field keeps whatever default
         * IdParameters has.
         */
        fun getDistrictList(townId: Int?, sp: SessionParameters?, callback: DistrictListCallback) {
            try {
                val parameters = IdParameters()
                parameters.townId = townId
                val body = IdRequest("getDistrictList", parameters, sp)

                RetrofitPostClient("https://api.example/http/").getInstance()
                    .getDistrictList(RequestHandler.createBody(body))
                    .enqueue(object: Callback<DistrictListEntity?> {
                        override fun onResponse(
                            call: Call<DistrictListEntity?>,
                            response: Response<DistrictListEntity?>
                        ) {
                            // Like authenticate, a null or unchecked body goes straight to
                            // onSuccess, so the callback must handle null.
                            callback.onSuccess(response.body())
                        }

                        override fun onFailure(call: Call<DistrictListEntity?>, t: Throwable) {
                            t.printStackTrace()
                            callback.onError(1000, t.message)
                        }
                    })
            } catch (ex: Exception) {
                // Here the stack trace is printed before the callback runs, the reverse of the
                // order used in the earlier functions; both steps still happen.
                ex.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(ex))
            }
        }

        /**
         * Same shape as getDistrictList, but only districtId is set, and the operation name
         * "getStreetList" selects the server call.
         */
        fun getStreetList(districtId: Int?, sp: SessionParameters?, callback: StreetListCallback) {
            try {
                val parameters = IdParameters()
                parameters.districtId = districtId
                val body = IdRequest("getStreetList", parameters, sp)

                RetrofitPostClient("https://api.example/http/").getInstance()
                    .getStreetList(RequestHandler.createBody(body))
                    .enqueue(object: Callback<StreetListEntity?> {
                        override fun onResponse(
                            call: Call<StreetListEntity?>,
                            response: Response<StreetListEntity?>
                        ) {
                            // No result code is inspected, so any response body, including null
                            // from an HTTP error status, is delivered through onSuccess.
                            callback.onSuccess(response.body())
                        }

                        override fun onFailure(call: Call<StreetListEntity?>, t: Throwable) {
                            t.printStackTrace()
                            callback.onError(1000, t.message)
                        }
                    })
            } catch (ex: Exception) {
                ex.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(ex))
            }
        }
    }
}
