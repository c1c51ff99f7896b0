/*
 * Holds one sound entry's type, name, icon, file path, volume and selection state for a multi-type
 * list, and can travel in a Parcel. Equality and hash use only name, so collections treat
 * same-named entries as the same item. writeToParcel and CREATOR must keep the same field order.
 */
package com.evsaza.jlab.ui.commonfeature.ambientsound

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @desc  音数据类：
 *
 * @property type 类型
 * @property name 名字
 * @property drawableId  图片
 * @property filaPath  路径
 * @property volume  音量
 * @property isCheck 是否选中
 * @property selectedColor 选中颜色
 * @property customHolding 自定义按住效果
 */
@Keep
data class SoundData(
    val type: Int,
    val name: String,
    val drawableId: Int,
    var filaPath: String = "",
    var volume: Float = 0.5f,
    var isCheck: Boolean = false,
    var selectedColor: Int? = null,
    var customHolding : Boolean = false,
    /**
     * item的 type 用来区分
     */
    override val itemType: Int = type,
) : Parcelable, MultiItemEntity {

    /**
     * Compares name alone and ignores type, volume and every other field. For example, entries of
     * type 1 and type 999 both named "Rain" are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other !is SoundData){
            return false
        }
        if (name != other.name) return false
        return true
    }

    /**
     * Hashes name only, which matches equals, so equal entries land in the same hash bucket.
     */
    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must mirror the argument order in createFromParcel, or fields are read
     * into the wrong slots.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(name)
        dest.writeInt(drawableId)
        dest.writeString(filaPath)
        dest.writeFloat(volume)
        dest.writeInt(if(isCheck) 1 else 0)
        // 先写入是否存在的标记，再写入颜色值
        val color = selectedColor
        // A null color writes a single 0. A color writes 1 and then the value, so the reader takes
        // one or two ints depending on the flag.
        if (color == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(color)
        }
        dest.writeInt(if(customHolding) 1 else 0)
        // itemType is written on its own and restored as is, even when it was set to differ from
        // type.
        dest.writeInt(itemType)
    }

    companion object CREATOR : Parcelable.Creator<SoundData> {
        override fun createFromParcel(parcel: Parcel): SoundData {
            // The arguments follow the write order. readString()!! throws if a null string is read
            // back.
            return SoundData(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<SoundData?> {
            return arrayOfNulls(size)
        }
    }
}
