/*
 * A success-only callback that receives a NewsList, which may be null.
 */
package tr.syvevex.uskudar.mobilvatandas.interfaces

import tr.syvevex.uskudar.mobilvatandas.model.NewsList

interface NewsListCallback {
    fun onSuccess(entity: NewsList?)
}
