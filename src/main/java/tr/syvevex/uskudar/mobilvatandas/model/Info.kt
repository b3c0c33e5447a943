/*
 * Labelled item of a given InfoType that carries one kind of payload: text, a flag, a task, a
 * collocutor, images or a file. Each constructor sets label, type and at most one payload, leaving
 * description as an empty string and every other payload null. Nothing checks that type matches
 * the payload supplied.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import tr.syvevex.uskudar.mobilvatandas.enums.InfoType

class Info {
    val type: InfoType
    val label: String
    var description: String ?= ""
    var boolValue: Boolean? = null
    var task: Task?= null
    var collocutor: Collocutor? = null
    var imageObject: ImageObject? = null
    var fileAttachment: Attachment? = null

    constructor(label: String, type: InfoType) {
        this.label = label
        this.type = type
    }
    /**
     * Passing a bare null as the middle argument matches several constructors and will not
     * compile, so callers must pass a typed value or variable.
     */
    constructor(label: String, description: String?, type: InfoType) {
        this.label = label
        this.description = description
        this.type = type
    }
    constructor(label: String, boolValue: Boolean?, type: InfoType) {
        this.label = label
        this.boolValue = boolValue
        this.type = type
    }
    constructor(label: String, collocutor: Collocutor?, type: InfoType) {
        this.label = label
        this.collocutor = collocutor
        this.type = type
    }
    constructor(label: String, task: Task?, type: InfoType) {
        this.label = label
        this.task = task
        this.type = type
    }
    constructor(label: String, imageObject: ImageObject?, type: InfoType) {
        this.label = label
        this.imageObject = imageObject
        this.type = type
    }
    constructor(label: String, fileAttachment: Attachment?, type: InfoType) {
        this.label = label
        this.fileAttachment = fileAttachment
        this.type = type
    }
}
