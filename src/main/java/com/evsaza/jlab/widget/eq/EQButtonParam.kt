/*
 * Carries one EQ tab's settings (name, command code, dialog title, and flags for gain editing,
 * playback checking and dark selection) across a Parcel. writeToParcel writes the fields in a
 * fixed order, and CREATOR reads them back in that same order.
 */
package com.evsaza.jlab.widget.eq

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class EQButtonParam(
    val tabName : String, // Tab名字
    val cmdCode : Int, // EQ模式代码
    val eqTitle : String, // EQ弹窗标题
    val canGainChange : Boolean, // 是否可以编辑每个频段的gain
    val checkMusicPlayingWhenChangeGain : Boolean = true, // 编辑gain时是否需要判断耳机音乐是否正在播放
    val isDarkWhenSelected : Boolean = true // 选中时背景是否为深色
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tabName)
        dest.writeInt(cmdCode)
        dest.writeString(eqTitle)
        // Booleans are written as 1 or 0 and read back as true for any nonzero value.
        dest.writeInt(if (canGainChange) 1 else 0)
        dest.writeInt(if (checkMusicPlayingWhenChangeGain) 1 else 0)
        dest.writeInt(if (isDarkWhenSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<EQButtonParam> {
        override fun createFromParcel(source: Parcel): EQButtonParam {
            // Reads must follow the write order exactly; the non-null assertions throw if the
            // parcel holds a null string where a title or name is expected.
            return EQButtonParam(
                tabName = source.readString()!!,
                cmdCode = source.readInt(),
                eqTitle = source.readString()!!,
                canGainChange = source.readInt() != 0,
                checkMusicPlayingWhenChangeGain = source.readInt() != 0,
                isDarkWhenSelected = source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<EQButtonParam?> {
            return arrayOfNulls(size)
        }
    }
}
