/*
 * Wraps one Event under the "Contents" key, as listed by EventListEntity.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

data class EventContent(
    @SerializedName("Contents") val contents: Event?
)
