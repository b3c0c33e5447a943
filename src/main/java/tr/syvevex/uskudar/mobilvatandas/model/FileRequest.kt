/*
 * Mutable file payload: description, name, content and whether the file is new.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class FileRequest {
    var description: String? = null
    var fileName: String? = null
    var fileContent: String? = null
    var isNew: Boolean? = null
}
