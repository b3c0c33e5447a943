/*
 * Gson-mapped wrapper for the list read from the JSON key ContentList.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import com.google.gson.annotations.SerializedName

class NewsList(@SerializedName("ContentList") val contentList: List<ContentList>?)
