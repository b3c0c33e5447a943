/*
 * Gson model shared by several item kinds, so each instance fills only the fields its JSON
 * supplies. The companion adds a loader that reads the bundled raw services resource as UTF-8 JSON
 * and parses it into a list of Content.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.IOException
import tr.syvevex.uskudar.mobilvatandas.R

/**
 * Property names (or their @SerializedName) are the JSON keys; one class serves several item
 * kinds, so most fields stay null for any given item.
 */
class Content(

        @SerializedName("ContentID") val contentID: String?,
        @SerializedName("Header") val header: String?,
        @SerializedName("SpotImage") val spotImage: String?,
        @SerializedName("Image") val image: String?,
        val Spot: String?,
        @SerializedName("Date") val date: String?,
        @SerializedName("Url") val url: String?,
        val UrlType: String?,
        @SerializedName("CategoryName") val categoryName: String?,
        @SerializedName("CategoryID") val categoryID: String?,
        @SerializedName("Detail") val detail: String?,
        @SerializedName("Gallery") val gallery: List<Gallery>?,

        @SerializedName("ProjectID") val projectID : String?,
        @SerializedName("Name") val name : String?,
        val Link : String?,

        @SerializedName("Status") val status : String?,
        @SerializedName("City") val city : String?,
        val WPresidencyID : String?,
        @SerializedName("Img") val img : String?,
        val Unvan : String?,
        @SerializedName("Resim") val resim : String?,
        val ID : String?,
        val CouncilID : String?,
        @SerializedName("CouncilName") val councilName : String?,
        val CouncilUnvan : String?,
        @SerializedName("CouncilResim") val councilResim : String?
) {
    companion object {

        /**
         * Needs the activity only for its resources. An IOException while reading is printed and
         * yields an empty list, but JSON parse errors are not caught here.
         */
        fun getServiceDummyData(activity: FragmentActivity): ArrayList<Content> {
            try {
                val inputStream = activity.resources.openRawResource(R.raw.services)
                // The buffer is sized from available() and filled by a single read call, and use
                // closes the stream afterwards.
                val buffer = ByteArray(inputStream.available())
                inputStream.use { it.read(buffer) }
                val json = String(buffer, Charsets.UTF_8)
                val gson = Gson()
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // Content objects rather than maps.
                val listType = object : TypeToken<List<Content>>() { }.type
                // Gson returns null for empty input, and the !! then throws NullPointerException,
                // which escapes this method.
                return gson.fromJson<ArrayList<Content>>(json, listType)!!
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            return arrayListOf()
        }
    }
}
