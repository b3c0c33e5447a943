package tr.syvevex.uskudar.mobilvatandas.interfaces

/**
 * There is no error path, and content is non-null by type.
 */
interface StringCallback {
    fun onSuccess(content: String)
}
