/*
 * Serializable record of one recognized text item with its translation, dish details and
 * coordinates. clickArea is transient, so default serialization skips it, and the private
 * writeObject and readObject hooks carry it as four ints instead.
 */
package com.vivo.camerascan.translate.info

import android.graphics.Rect
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class TranslateResult : Serializable {
    /**
     * 原文
     */
    var content = ""

    /**
     * 译文
     */
    var trans_content = ""

    /**
     * 文字高度
     */
    var text_height = 0

    /**
     * 标识是否是菜品
     */
    var dish_flag = false

    /**
     * 坐标信息
     */
    var frame = listOf<String>()

    /**
     * 清洗后的菜品名
     */
    var clean_dish_name: String = ""

    /**
     * 清洗后的菜品译文
     */
    var clean_dish_tran: String = ""

    /**
     * 菜品图
     */
    var dish_urls = listOf<String>()

    /**
     * 菜品缩略图
     */
    var thumbnail_urls = listOf<String>()

    /**
     * 在原图或原图Bitmap里面的位置，跟屏幕分辨率无关 ，位置变换公式 X(屏幕第一次画框) -> X(原图)  : X(原图) * (屏幕宽度 / 原图Bitmap宽度)
     */
    @Transient
    var clickArea = Rect()

    /**
     * Writes clickArea's edges after the default fields, in the order left, top, right, bottom.
     * readObject must read them back in that same order.
     */
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeInt(clickArea.left)
        out.writeInt(clickArea.top)
        out.writeInt(clickArea.right)
        out.writeInt(clickArea.bottom)
    }

    /**
     * Transient fields get no value from the stream, so clickArea is rebuilt here from the four
     * ints that writeObject wrote.
     */
    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        clickArea = Rect(input.readInt(), input.readInt(), input.readInt(), input.readInt())
    }

    override fun toString(): String {
        return "TranslateResult(content='$content', trans_content='$trans_content', text_height=$text_height, dish_flag=$dish_flag, frame=$frame, clean_dish_name='$clean_dish_name', clean_dish_tran='$clean_dish_tran', dish_urls=$dish_urls, thumbnail_urls=$thumbnail_urls, clickArea=$clickArea)"
    }


}
