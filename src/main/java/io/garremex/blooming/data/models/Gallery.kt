/*
 * Carries a list of image strings and a position through Android Parcels, written and read back
 * field by field.
 */
package io.garremex.blooming.data.models

import android.os.Parcel
import android.os.Parcelable

data class Gallery(val images: List<String>, val position: Int) : Parcelable {
    /**
     * The order here, list then int, must match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(images)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so the content flags are zero.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Gallery> {
        override fun createFromParcel(parcel: Parcel): Gallery {
            return Gallery(parcel.createStringArrayList()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<Gallery?> {
            return arrayOfNulls(size)
        }
    }
}
