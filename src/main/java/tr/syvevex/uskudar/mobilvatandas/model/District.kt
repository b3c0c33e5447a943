/*
 * Holds one selectable district and makes it Parcelable so it can be passed between Android
 * components. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them: id, description, color, uavtId, then the selection flag as a single byte. If one side
 * changes without the other, the values are read back into the wrong fields.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import android.os.Parcel
import android.os.Parcelable

class District() : Parcelable {

    var id: Int? = null
    var description: String? = null
    var color: String? = null
    var uavtId: Int? = null
    var isSelected = false

    constructor(parcel: Parcel) : this() {
        // readValue gives back null when null was written, and the safe cast leaves the field null
        // rather than throwing when the value is not an Int.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        description = parcel.readString()
        color = parcel.readString()
        uavtId = parcel.readValue(Int::class.java.classLoader) as? Int
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(description)
        parcel.writeString(color)
        parcel.writeValue(uavtId)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "$description, ID: $id, UAVT: $uavtId"
    }

    companion object CREATOR : Parcelable.Creator<District> {
        override fun createFromParcel(parcel: Parcel): District {
            return District(parcel)
        }

        override fun newArray(size: Int): Array<District?> {
            return arrayOfNulls(size)
        }
    }
}
