/*
 * Street entry with id, description, color, UAVT id and a selection flag, made Parcelable so it
 * can be written to a Parcel and rebuilt from one.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import android.os.Parcel
import android.os.Parcelable

class Street() : Parcelable {
    var id: Int? = null
    var description: String? = null
    var color: String? = null
    var uavtId: Int? = null
    var isSelected: Boolean = false

    /**
     * Reads fields in the same order writeToParcel writes them; changing the order on one side
     * only would misread every later field.
     */
    constructor(parcel: Parcel) : this() {
        // readValue with a safe cast keeps a null id as null, which readInt could not represent.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        description = parcel.readString()
        color = parcel.readString()
        uavtId = parcel.readValue(Int::class.java.classLoader) as? Int
        // isSelected travels as a single byte, 1 for true and 0 for false.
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

    /**
     * Android finds this companion by the name CREATOR to rebuild Street objects and arrays from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<Street> {
        override fun createFromParcel(parcel: Parcel): Street {
            return Street(parcel)
        }

        override fun newArray(size: Int): Array<Street?> {
            return arrayOfNulls(size)
        }
    }
}
