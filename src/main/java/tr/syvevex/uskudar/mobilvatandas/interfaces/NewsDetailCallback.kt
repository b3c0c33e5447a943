/*
 * A success-only callback that receives one NewsItem, which may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.NewsItem

interface NewsDetailCallback {
    fun onSuccess(entity: NewsItem?)
}
