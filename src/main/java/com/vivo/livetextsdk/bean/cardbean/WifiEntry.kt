package com.vivo.livetextsdk.bean.cardbean

import android.os.Bundle
import com.vivo.livetextsdk.bean.cardbean.basebean.BaseEntry
import org.json.JSONObject

/**
 * Wi-Fi network card, filled either from a Bundle or from a "WIFI:" QR string.
 */
class WifiEntry internal constructor(obj: JSONObject, class_id: Int) : BaseEntry(obj, class_id) {
    var rawText = ""
        private set
    var ssid = ""
    var networkEncryption = ""
        private set
    var password = ""
        private set
    var isHidden = false
        private set
    //企业级WiFi相关信息
    //用于EAP认证的身份ID
    var identity: String? = null
        private set
    //用于EAP认证的匿名身份ID
    var anonymousIdentity: String? = null
        private set
    //扩展认证协议（EAP），如PEAP
    var eapMethod: String? = null
        private set
    //第二阶段认证方法
    var phase2Method: String? = null
        private set
    /**
     * Missing Bundle strings become empty strings, so after this call none of the string fields is
     * null. A missing "hidden" reads as false.
     */
    fun parse(entry: Bundle) {
        rawText = entry.getString("rawData") ?: ""
        ssid = entry.getString("ssid") ?: ""
        networkEncryption = entry.getString("networkEncryption") ?: ""
        password = entry.getString("password") ?: ""
        isHidden = entry.getBoolean("hidden")
        identity = entry.getString("identity") ?: ""
        anonymousIdentity = entry.getString("anonymousIdentity") ?: ""
        eapMethod = entry.getString("eapMethod") ?: ""
        phase2Method = entry.getString("phase2Method") ?: ""
    }

    /**
     * source must start with "WIFI:"; those five characters are skipped as they are. If no S: or
     * P: field is found, ssid and password keep their earlier values. A missing T: field sets
     * "nopass". Missing enterprise fields become null.
     */
    fun parse(source: String) {
        rawText = source
        // do not convert third party qr code format to lower case since ssid and psk may be case sensitive
        val parsedUri = source.substring("WIFI:".length)
        // parse SSID
        matchSinglePrefixedField("S:", parsedUri, ';', false)?.let {
            ssid = it
        }
        // parse PASSWORD
        matchSinglePrefixedField("P:", parsedUri, ';', false)?.let {
            password = it
        }
        // parse NetWork encryption
        matchSinglePrefixedField("T:", parsedUri, ';', false)?.let {
            networkEncryption = it
        } ?: run {
            networkEncryption = "nopass"
        }
        // parse Hidden SSID
        val hiddenStr = matchSinglePrefixedField("H:", parsedUri, ';', false)
        // Only "true", in any letter case, marks the network hidden; a missing field gives false.
        isHidden = hiddenStr.toBoolean()
        //以下为多范围匹配用于解析企业级WIFI相关信息
        // parse identity
        identity = matchSinglePrefixedField("I:", parsedUri, ';', false)
        // parse anonymous identity
        anonymousIdentity = matchSinglePrefixedField("A:", parsedUri, ';', false)
        // parse EAP-Method
        eapMethod = matchSinglePrefixedField("E:", parsedUri, ';', false)
        // parse Phase2-Method
        phase2Method = matchSinglePrefixedField("PH2:", parsedUri, ';', false)
    }

    override fun toString(): String {
        return "[rawText = $rawText, networkEncryption = $networkEncryption, ssid = $ssid, password = $password, hidden = " + isHidden + "]"
    }

    companion object {
        /**
         * Counts consecutive backslashes directly before pos. Two give 2, so the character at pos
         * is not escaped; three give 3, so it is.
         */
        private fun countPrecedingBackslashes(s: CharSequence, pos: Int): Int {
            var count = 0
            for (i in pos - 1 downTo 0) {
                if (s[i] == '\\') {
                    count++
                } else {
                    break
                }
            }
            return count
        }

        /**
         * Each backslash is dropped and the character after it is kept, so `a\;b` becomes `a;b`
         * and `\\` becomes `\`. A lone trailing backslash is dropped. The builder gets capacity
         * max - 1 because at least one backslash is removed.
         */
        private fun unescapeBackslash(escaped: String): String {
            val backslash = escaped.indexOf('\\')
            if (backslash < 0) {
                return escaped
            }
            val max = escaped.length
            val unescaped = StringBuilder(max - 1)
            unescaped.append(escaped.toCharArray(), 0, backslash)
            var nextIsEscaped = false
            for (i in backslash until max) {
                val c = escaped[i]
                if (!nextIsEscaped && c == '\\') {
                    nextIsEscaped = true
                } else {
                    unescaped.append(c)
                    nextIsEscaped = false
                }
            }
            return unescaped.toString()
        }

        /**
         * Parses `rawText` for QR Code field contents following `prefix`, up to the
         * first unescaped terminator character, removing backslash escapes and
         * optionally trimming the values.
         *
         * @return All non-empty unescaped values found, or null if there were none
         */
        fun matchPrefixedField(
            prefix: String, rawText: String, endChar: Char, trim: Boolean
        ): Array<String>? {
            var i = 0
            val max = rawText.length
            var matches: MutableList<String>? = null
            // The prefix is searched for anywhere in the text, not only at field starts. Every
            // occurrence is collected in order.
            while (i < max) {
                i = rawText.indexOf(prefix, i)
                if (i < 0) {
                    break
                }
                i += prefix.length // Skip past this prefix we found to start
                val start = i // Found the start of a match here
                var more = true
                while (more) {
                    // An end char preceded by an odd number of backslashes is escaped, so the
                    // search moves on. For `S:a\;b;` the value is `a;b`.
                    i = rawText.indexOf(endChar, i) // Expect end char
                    // An unterminated last field runs to the end of the text and is still kept.
                    if (i < 0) {
                        // No terminating end character? uh, done. Set i such that loop terminates and break
                        i = rawText.length
                        more = false
                    } else if (countPrecedingBackslashes(
                            rawText,
                            i
                        ) % 2 != 0
                    ) { // odd number of preceding backslashes, but end character
                        // is escaped, so continue looking
                        i++
                    } else {
                        // Found a match
                        if (matches == null) {
                            // lazy init
                            matches = ArrayList(3) // Ordinarily expect fields are SSID, password, encryption type
                        }
                        var element = unescapeBackslash(rawText.substring(start, i))
                        if (trim) {
                            element = element.trim { it <= ' ' }
                        }
                        // Empty values are skipped, so `P:;` yields no match.
                        if (!element.isEmpty()) {
                            matches.add(element)
                        }
                        i++
                        more = false
                    }
                }
            }
            return if (matches == null || matches.isEmpty()) {
                null
            } else matches.toTypedArray()
        }

        /**
         * @return 返回单个String数据
         */
        fun matchSinglePrefixedField(
            prefix: String, rawText: String, endChar: Char, trim: Boolean
        ): String? {
            // Only the first match is returned; "S:a;S:b;" gives "a".
            val matches = matchPrefixedField(prefix, rawText, endChar, trim)
            return if (matches == null) {
                null
            } else matches[0]
        }
    }
}
