package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

/**
 * activities may be null; each entry wraps its Event inside EventContent.
 */
data class EventListEntity(
    val message: String?,
    @SerializedName("Activities") val activities: List<EventContent>?
)
