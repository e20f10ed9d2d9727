/*
 * Holds one translation result: a frequency, a target language, a list of translations, the
 * translation text and an optional, mutable source language. equals, hashCode and toString are
 * written out by hand over the same five fields.
 */
package com.vivo.livetextsdk.bean

import java.io.Serializable

data class TextTranslateBean(
    val freq: Int,
    val to: String,
    val translate: List<String>,
    val translation: String,
    var from: String?
) : Serializable {

    /**
     * Uses the same multiply-by-31 accumulation as ResultBean; translate adds its List hashCode,
     * which depends on element order, and a null from adds 0. Because from is a var, changing it
     * alters the hash of an instance already stored in a hash-based set or map.
     */
    override fun hashCode(): Int {
        var result = freq.hashCode()
        result = result * 31 + to.hashCode()
        result = result * 31 + translate.hashCode()
        result = result * 31 + translation.hashCode()
        result = result * 31 + (from?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this===other) return true
        if (other !is TextTranslateBean) {
            return false
        }
        if (freq != other.freq) {
            return false
        }
        if (to != other.to) {
            return false
        }
        if (translate != other.translate) {
            return false
        }
        if (translation != other.translation) {
            return false
        }
        if (from != other.from) {
            return false
        }
        return true
    }

    override fun toString(): String {
        return "TextTranslateBean(freq=$freq, to=$to, translate=$translate, translation=$translation, from=$from)"
    }


}
