package tr.syvevex.uskudar.mobilvatandas.model

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import tr.syvevex.uskudar.mobilvatandas.R

/**
 * Property names match the JSON keys exactly; one class serves several item kinds, so most fields
 * stay null for any given item.
 */
class Content(

        val ContentID: String?,
        val Header: String?,
        val SpotImage: String?,
        val Image: String?,
        val Spot: String?,
        val Date: String?,
        val Url: String?,
        val UrlType: String?,
        val CategoryName: String?,
        val CategoryID: String?,
        val Detail: String?,
        val Gallery: List<Gallery>?,

        val ProjectID : String?,
        val Name : String?,
        val Link : String?,

        val Status : String?,
        val City : String?,
        val WPresidencyID : String?,
        val Img : String?,
        val Unvan : String?,
        val Resim : String?,
        val ID : String?,
        val CouncilID : String?,
        val CouncilName : String?,
        val CouncilUnvan : String?,
        val CouncilResim : String?
) {
    companion object {

        fun getServiceDummyData(activity: FragmentActivity): ArrayList<Content> {
            try {
                val inputStream = activity.resources.openRawResource(R.raw.services)
                val buffer = ByteArray(inputStream.available())
                // use closes the stream even when read throws.
                inputStream.use { it.read(buffer) }
                val json = String(buffer, Charsets.UTF_8)
                val gson = Gson()
                // TypeToken keeps the List<Content> element type, which erasure would otherwise
                // drop.
                val listType = object : TypeToken<List<Content>>() { }.type
                return gson.fromJson<ArrayList<Content>>(json, listType)!!
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            // Reached only after an IOException; other exceptions propagate.
            return arrayListOf()
        }
    }
}
