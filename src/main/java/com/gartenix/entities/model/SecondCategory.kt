/*
 * Holds one second-level category with a selection flag and makes it Parcelable. Category writes
 * lists of these with writeTypedList and rebuilds them through this CREATOR.
 */
package com.gartenix.entities.model

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.openapi.model.Entity

/**
 * describe:二级分类
 */
class SecondCategory : Entity, Parcelable {

    /**
     * 标识
     */
    var id: Long = -1

    /**
     * 名称
     */
    var name: String? = null

    /**
     * 图片地址
     */
    var imagePath: String? = null
    /**
     * 分类描述标题
     */
    var title: String? = null
    //选中
    var isSelected: Boolean = false

    constructor()

    /**
     * Reads id, name, imagePath, title and isSelected in the order writeToParcel writes them; a
     * mismatch would misread every field after it.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        imagePath = parcel.readString()
        title = parcel.readString()
        // Any nonzero byte reads as true, matching the 1 or 0 written for isSelected.
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(imagePath)
        parcel.writeString(title)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SecondCategory> {
        override fun createFromParcel(parcel: Parcel): SecondCategory {
            return SecondCategory(parcel)
        }

        override fun newArray(size: Int): Array<SecondCategory?> {
            return arrayOfNulls(size)
        }
    }
}
