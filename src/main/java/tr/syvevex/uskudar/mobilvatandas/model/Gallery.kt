package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

/**
 * url may be null, so readers must handle a missing address.
 */
class Gallery(@SerializedName("Url") val url: String?)
