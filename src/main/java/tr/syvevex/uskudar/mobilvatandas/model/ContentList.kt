/*
 * List entry model wrapping one Content under one of five JSON keys; keys absent from the JSON
 * leave their property null.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

class ContentList (

        @SerializedName("Contents") val contents : Content?,
        @SerializedName("Projects") val projects : Content?,
        @SerializedName("WPresidency") val wPresidency : Content?,
        @SerializedName("Council") val council : Content?,
        @SerializedName("Mudur") val mudur : Content?
)
