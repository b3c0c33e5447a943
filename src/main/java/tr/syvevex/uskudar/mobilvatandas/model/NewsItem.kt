/*
 * Gson model wrapping a nullable list read from the ContentDetail key.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

class NewsItem(
    @SerializedName("ContentDetail") val contentDetail: List<ContentDetail>?
)
