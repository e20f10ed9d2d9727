/*
 * Serializable record for one recognized text block: source and translated text, text height,
 * frame strings, and dish flag, name and URL fields. Rect is not Serializable, so clickArea is
 * transient and is carried by the custom hooks below.
 */
package com.vivo.system.translators.lib.camera.scan.translate.info

import android.graphics.Rect
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class TranslateResult : Serializable {
    var content = ""
    var text_height = 0
    var trans_content = ""
    var frame: List<String> = emptyList()       //word rect
    var dish_flag = false
    var clean_dish_name = ""
    var clean_dish_tran = ""
    var dish_urls: List<String> = emptyList()
    var thumbnail_urls: List<String> = emptyList()
    @Transient
    var clickArea = Rect()

    /**
     * Writes the default fields first, then the edges in the order left, top, right, bottom;
     * readObject must read them in that same order.
     */
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeInt(clickArea.left)
        out.writeInt(clickArea.top)
        out.writeInt(clickArea.right)
        out.writeInt(clickArea.bottom)
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        // Kotlin evaluates arguments left to right, so the four ints fill Rect in the order they
        // were written.
        clickArea = Rect(input.readInt(), input.readInt(), input.readInt(), input.readInt())
    }

    override fun toString(): String {
        return "TranslateResult(content='$content', trans_content='$trans_content', text_height=$text_height, dish_flag=$dish_flag, frame=$frame, clean_dish_name='$clean_dish_name', clean_dish_tran='$clean_dish_tran', dish_urls=$dish_urls, thumbnail_urls=$thumbnail_urls, clickArea=$clickArea)"
    }
}
