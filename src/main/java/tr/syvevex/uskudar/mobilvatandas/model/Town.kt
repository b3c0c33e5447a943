/*
 * Holds a town's id, description, color, UAVT id and selection flag, and flattens them into an
 * Android Parcel and back. The CREATOR companion rebuilds instances through the Parcel
 * constructor.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import android.os.Parcel
import android.os.Parcelable

class Town() : Parcelable {
    var id: Int?=null
    var description: String?=null
    var color: String?=null
    var uavtId: Int?=null
    var isSelected: Boolean=false

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        // writeValue tags nulls, so a null id round-trips as null rather than 0.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        description = parcel.readString()
        color = parcel.readString()
        uavtId = parcel.readValue(Int::class.java.classLoader) as? Int
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(description)
        parcel.writeString(color)
        parcel.writeValue(uavtId)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun toString(): String {
        // Null fields print as "null", e.g. "null, ID: 5, UAVT: null".
        return "$description, ID: $id, UAVT: $uavtId"
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Town> {
        override fun createFromParcel(parcel: Parcel): Town {
            return Town(parcel)
        }

        override fun newArray(size: Int): Array<Town?> {
            return arrayOfNulls(size)
        }
    }
}
