package app.translator.util

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.vivo.camerascan.translate.info.ImgWordInfo
import java.io.File

/**
 * Reads the word data of an image translation: the service's JSON (keys as the fields of
 * ImgWordInfo and TranslateResult), given as text or as the path of a file holding it.
 * Unreadable data gives null.
 */
object ImgWordJsonParser {
    private val gson = Gson()

    fun parse(data: String?): ImgWordInfo? {
        if (data.isNullOrEmpty()) {
            return null
        }
        val json = if (!data.trimStart().startsWith("{") && File(data).isFile) File(data).readText() else data
        return try {
            gson.fromJson(json, ImgWordInfo::class.java)
        } catch (e: JsonParseException) {
            LogUtils2.errorMessage("ImgWordJsonParser", "parse failed: " + e.message)
            null
        }
    }
}
