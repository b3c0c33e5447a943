/*
 * Gson model for one activity. Each property is mapped from a capitalised JSON key such as
 * "ContentID" or "ActivityDate" and may be null, and the activity date stays a string instead of a
 * parsed date type.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

class Event(
    @SerializedName("ContentID") val contentID: String?,
    @SerializedName("Header") val header: String?,
    @SerializedName("SpotImage") val spotImage: String?,
    @SerializedName("Url") val url: String?,
    @SerializedName("ActivityDate") val activityDate: String?,
    @SerializedName("Place") val place: String?,
    @SerializedName("ActivityType") val activityType: String?
)
