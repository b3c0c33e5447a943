/*
 * Detail response model wrapping a single Content under the JSON key Content.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

class ContentDetail(
        @SerializedName("Content") val content : Content?
)
