/*
 * Starts the app's network requests. Each method builds a fresh Retrofit GET or POST client for a
 * fixed base URL, creates the call and enqueues it with a matching RetrofitCallback class, which
 * later reports to the caller's interface. Nothing is kept between calls, and this class imposes
 * no call order. Exceptions thrown while building the client or request are caught at once and
 * passed to onErrorThrowned, while HTTP and network outcomes arrive later through onSuccess or
 * onError.
 */
package tr.syvevex.uskudar.mobilvatandas.repository

import android.location.Location
import android.util.Log

import tr.syvevex.uskudar.mobilvatandas.interfaces.ArcgisTokenCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.BridgeCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.EsriPointCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.EsriPolygonCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.HistoryCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.MembershipCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.MembershipsCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.PlaceListCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.SimpleCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.TokenCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.UserCallback
import tr.syvevex.uskudar.mobilvatandas.model.CollocutorParameters
import tr.syvevex.uskudar.mobilvatandas.model.CollocutorRequest
import tr.syvevex.uskudar.mobilvatandas.model.OtpParameters
import tr.syvevex.uskudar.mobilvatandas.model.OtpSendParameters
import tr.syvevex.uskudar.mobilvatandas.model.PlaceParameters
import tr.syvevex.uskudar.mobilvatandas.model.PlaceRequest
import tr.syvevex.uskudar.mobilvatandas.model.QrParameters
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.retrofit.RequestHandler
import tr.syvevex.uskudar.mobilvatandas.retrofit.RetrofitGetClient
import tr.syvevex.uskudar.mobilvatandas.retrofit.RetrofitPostClient

class UskudarService {

    /**
     * Companion members act as static entry points, so callers use calls such as
     * UskudarService.getUser(...) without an instance.
     */
    companion object {

        fun getArcGISToken(callback: ArcgisTokenCallback) {
            // Retrofit rejects a base URL without a trailing slash by throwing, so every base URL
            // here ends in '/'. Such a throw would land in the catch below.
            try {
                RetrofitGetClient("https://map.city.example/arcgis/tokens/").getInstance().getArcGISToken().enqueue(ArcGisTokenRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                // enqueue returns at once, so this catch sees only errors raised while building or
                // enqueueing the call. HTTP and network failures come later through the callback.
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        /**
         * The token is passed to getArcGISBorder as given, without the Bearer prefix that the
         * accessToken methods below add.
         */
        fun getArcGISBorder(token: String, callback: EsriPolygonCallback) {
            try {
                RetrofitGetClient("https://map.city.example/arcgis/rest/services/Mobil/Tile_Standart/MapServer/6/").getInstance().getArcGISBorder(token).enqueue(ArcGisBorderRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        /**
         * The layer id becomes a path segment of the base URL. For example, id 3 gives
         * .../MapServer/3/, while a null id turns into the text null and gives
         * .../MapServer/null/.
         */
        fun getArcGISData(id: Int?, callback: EsriPointCallback) {
            try {
                RetrofitGetClient("https://map.city.example/arcgis/rest/services/POIVatandas/MapServer/" + id.toString() + "/").getInstance().getPoiVatandas().enqueue(ArcGisDataRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        fun getGatherArea(callback: EsriPolygonCallback) {
            try {
                RetrofitGetClient("https://map.city.example/arcgis/rest/services/AFET/AFET_HALK/MapServer/11/").getInstance().getGatherArea().enqueue(GatherAreaRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        /**
         * The action name, the id wrapped in PlaceParameters and the session parameters form one
         * PlaceRequest, which RequestHandler.createBody turns into the POST body.
         */
        fun getPlaceList(action: String, id: Int?, sp: SessionParameters?, callback: PlaceListCallback) {
            try {
                RetrofitPostClient("https://www.city.example/tr/webservice/").getInstance().getPlaceList(RequestHandler.createBody(PlaceRequest(action, PlaceParameters(id), sp))).enqueue(PlaceListRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        fun getCollocutor(identityNumber: String?, sp: SessionParameters?, callback: BridgeCallback) {
            try {
                // The action name is fixed, so only the identity number and the session parameters
                // vary between calls.
                val body = CollocutorRequest("getCollocutorByIdentityNumber", CollocutorParameters(identityNumber), sp)
                RetrofitPostClient("https://panelapi.city.example/http/").getInstance().getCollocutor(RequestHandler.createBody(body)).enqueue(CollocutorRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        /**
         * The outcome arrives through SimpleCallback with no payload. OtpSendRetrofitCallback
         * treats only a body of true as success.
         */
        fun otpSend(identityNumber: String, phoneNumber: String, callback: SimpleCallback) {
            try {
                val body = OtpSendParameters(identityNumber, phoneNumber)
                RetrofitPostClient("https://qrwebservice2.city.example:5010/").getInstance().otpSend(RequestHandler.createBody(body)).enqueue(OtpSendRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        fun otpVerify(identityNumber: String, phoneNumber: String, code: String, callback: TokenCallback) {
            try {
                // The body carries the same two fields as otpSend plus the code argument. On
                // success, TokenCallback receives the parsed AccessToken.
                val body = OtpParameters(identityNumber, phoneNumber, code)
                RetrofitPostClient("https://qrwebservice2.city.example:5010/").getInstance().otpVerify(RequestHandler.createBody(body)).enqueue(OtpVerifyRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        fun getUser(accessToken: String, callback: UserCallback) {
            Log.e("LogIdentifier", "TOKEN: ***")

            try {
                // The access token is sent with a Bearer prefix, so token abc becomes Bearer abc.
                // Each accessToken method below uses the same form.
                RetrofitGetClient("https://qrwebservice2.city.example:5010/").getInstance().getUser("Bearer $accessToken").enqueue(UserRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        fun getHistory(accessToken: String, callback: HistoryCallback) {
            try {
                RetrofitGetClient("https://qrwebservice2.city.example:5010/").getInstance().getHistory("Bearer $accessToken").enqueue(HistoryRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        fun getMemberships(accessToken: String, callback: MembershipsCallback) {
            try {
                RetrofitGetClient("https://qrwebservice2.city.example:5010/").getInstance().getMemberships("Bearer $accessToken").enqueue(MembershipsRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        /**
         * A null id is passed through as it is, unlike in qrVerify, which replaces it with 0.
         */
        fun getMembership(accessToken: String, id: Int?, callback: MembershipCallback) {
            try {
                RetrofitGetClient("https://qrwebservice2.city.example:5010/").getInstance().getMembership("Bearer $accessToken", id).enqueue(MembershipRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }

        fun qrVerify(accessToken: String, id: Int?, location: Location?, callback: SimpleCallback) {
            try {
                // Missing values fall back to zeros. A null id sends 0, and a null location sends
                // latitude and longitude of 0.0, so the body always has all three fields.
                val body = QrParameters(id ?: 0, location?.latitude ?: 0.0, location?.longitude ?: 0.0)
                // Here the body comes first and the Bearer header second, the reverse of
                // getMembership's token-then-id order.
                RetrofitPostClient("https://qrwebservice2.city.example:5010/").getInstance().qrVerify(RequestHandler.createBody(body), "Bearer $accessToken").enqueue(QrVerifyRetrofitCallback(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onErrorThrowned(Utilities.getStringFromException(e))
            }
        }
    }
}
