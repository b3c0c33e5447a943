/*
 * Describes one row of a detail view: a DetailType plus an optional label and text, with one extra
 * payload field filled by whichever secondary constructor is used. Each secondary constructor
 * delegates to the primary one and then sets only its own field, so the other payload fields stay
 * null. The payload fields are mutable vars, so they can still be changed after construction.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class DetailItem(
    val type: DetailType,
    val label: String? = null,
    val content: String? = null
) {

    var boolValue: Boolean? = null

    var imageList: List<Attachment>? = null

    var latitude: Double? = null

    var longitude: Double? = null

    var file: Attachment? = null

    var collocutor: Collocutor? = null

    var task: Task? = null

    constructor(type: DetailType, label: String?, boolValue: Boolean?) : this(
        type,
        label
    ) {
        this.boolValue = boolValue
    }

    constructor(type: DetailType, label: String?, imageList: List<Attachment>) : this(
        type,
        label
    ) {
        this.imageList = imageList
    }

    /**
     * This constructor sets the label to an empty string rather than null.
     */
    constructor(type: DetailType, file: Attachment?) : this(
        type = type,
        label = ""
    ) {
        this.file = file
    }

    constructor(type: DetailType, label: String?, latitude: Double?, longitude: Double?) : this(
        type,
        label = label
    ) {
        this.latitude = latitude
        this.longitude = longitude
    }

    constructor(type: DetailType, collocutor: Collocutor?) : this(
        type = type
    ) {
        this.collocutor = collocutor
    }


    constructor(type: DetailType, task: Task?) : this(
        type = type
    ) {
        this.task = task
    }
}
