/*
 * Holds one goods category with its nested second-level categories, and lets it pass between
 * Android components as a Parcelable. Each field is written in turn and the companion creator
 * rebuilds the object in the same order.
 */
package com.gartenix.entities.model

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.openapi.model.Entity

/**
 * describe: 商品分类
 */
class Category : Entity, Parcelable {

    //标识
    var id: Long = -1
    //名称
    var name: String? = null
    //图片地址
    var imagePath: String? = null
    //下面的二级分类
    var secondCategories: List<SecondCategory>? = null


    var isSelected: Boolean = false

    constructor()

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        imagePath = parcel.readString()
        // Any nonzero byte reads as true, matching the 1 or 0 written for isSelected.
        isSelected = parcel.readByte() != 0.toByte()
        // Uses the SecondCategory creator to rebuild the nested list.
        secondCategories = parcel.createTypedArrayList(SecondCategory.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(imagePath)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeTypedList(secondCategories)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
}
