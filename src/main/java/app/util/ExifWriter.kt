/*
 * Fills a caller-owned map from EXIF tag names to string values; writeExif then applies every
 * entry to an image file and saves it. The put helpers do nothing on a null map. writeExif returns
 * false for a null or empty map, an empty path, or an I/O failure when opening or saving.
 */
package app.util

import android.media.ExifInterface
import android.text.TextUtils
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ExifWriter {

    fun putMake(make: String, map: HashMap<String?, String?>?) {
        map?.set(ExifInterface.TAG_MAKE, make)
    }

    fun putModel(model: String, map: HashMap<String?, String?>?) {
        map?.set(ExifInterface.TAG_MODEL, model)
    }

    /**
     * @param dateTime 毫秒时间戳
     */
    fun putDateTimes(dateTime: Long, timeZone: TimeZone, map: HashMap<String?, String?>?) {
        if (map == null) return
        // Shifts the instant back by the zone's raw offset, ignoring daylight saving; with a +8h
        // zone, 28,800,000 ms are subtracted before the default-zone formatter renders it.
        val date = Date(dateTime - timeZone.rawOffset)
        val format = "yyyy:MM:dd HH:mm:ss"
        val dateFormat = SimpleDateFormat(format, Locale.getDefault())
        val result = dateFormat.format(date)
        val regex = Regex(" ")
        // Splitting the formatted text on its single space gives the yyyy:MM:dd and HH:mm:ss
        // halves, and trailing empty pieces are dropped.
        val data = result.split(regex).let {
            it.take(it.indexOfLast { p -> p.isNotEmpty() } + 1)
        }.toTypedArray()
        val first = data[0]
        val second = data[1]
        map[ExifInterface.TAG_GPS_DATESTAMP] = first
        map[ExifInterface.TAG_GPS_TIMESTAMP] = second
        map[ExifInterface.TAG_DATETIME] = result
        map[ExifInterface.TAG_DATETIME_ORIGINAL] = result
        map[ExifInterface.TAG_DATETIME_DIGITIZED] = result
    }

    fun writeExif(filePath: String, map: HashMap<String?, String?>?): Boolean {
        if (map == null || TextUtils.isEmpty(filePath) ||
            map.isEmpty()
        ) {
            return false
        }

        val exifInterface: ExifInterface
        try {
            exifInterface = ExifInterface(filePath)
        } catch (e: IOException) {
            return false
        }

        for ((key, value) in map) {
            // Keys must be non-null here; a null key throws.
            exifInterface.setAttribute(key!!, value)
        }

        try {
            exifInterface.saveAttributes()
        } catch (e: IOException) {
            return false
        }
        return true
    }
}
