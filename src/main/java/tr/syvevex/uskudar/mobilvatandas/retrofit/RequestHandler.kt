/*
 * Serializes any object with a new Gson into a JSON request body typed application/json in UTF-8,
 * for the POST endpoints.
 */
package tr.syvevex.uskudar.mobilvatandas.retrofit

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object RequestHandler {

    fun createBody(body: Any): RequestBody {
        return Gson().toJson(body).toRequestBody("application/json; charset=UTF-8".toMediaType())
    }
}
