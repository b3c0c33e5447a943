package tr.syvevex.uskudar.mobilvatandas.interfaces

/**
 * There is no error path; content is null when the reply has no body.
 */
interface StringCallback {
    fun onSuccess(content: String?)
}
