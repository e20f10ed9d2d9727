/*
 * Fills a map of EXIF tag names to string values that the caller owns, then writes that map into
 * an image file with ExifInterface. Each setter does nothing when the map is null, so callers
 * build the map first and call saveExifAttributes last.
 */
package app.translator.util

import android.media.ExifInterface
import android.text.TextUtils
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ExifWriter {
    fun setDateTimeAttributes(
        timeStampMillis: Long,
        timeZone: TimeZone,
        exifAttributes: HashMap<String, String>?
    ) {
        if (exifAttributes == null) {
            return
        }
        // The instant is moved back by the zone's raw offset, which ignores daylight saving, and
        // is then formatted in the default zone. For example, with a +8 h zone that is also the
        // default, 12:00 local is printed as 04:00:00.
        val timeStampDate = Date(timeStampMillis - timeZone.rawOffset)
        val timeStampString =
            SimpleDateFormat(
                "yyyy:MM:dd HH:mm:ss",
                Locale.getDefault()
            ).format(timeStampDate)
        // The pattern always holds exactly one space, so the split yields the date part and the
        // time part used for the GPS tags.
        val datetime = timeStampString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val date = datetime[0]
        val time = datetime[1]
        exifAttributes["GPSDateStamp"] = date
        exifAttributes["GPSTimeStamp"] = time
        exifAttributes["DateTime"] = timeStampString
        exifAttributes["DateTimeOriginal"] = timeStampString
        exifAttributes["DateTimeDigitized"] = timeStampString
    }

    fun setMakeAttribute(make: String, exifAttributes: HashMap<String, String>?) {
        if (exifAttributes == null) {
            return
        }
        exifAttributes[ExifInterface.TAG_MAKE] = make
    }

    fun setModelAttribute(model: String, exifAttributes: HashMap<String, String>?) {
        if (exifAttributes == null) {
            return
        }
        exifAttributes[ExifInterface.TAG_MODEL] = model
    }

    fun saveExifAttributes(
        filePath: String,
        exifAttributes: HashMap<String, String>?
    ): Boolean {
        // Returns false for a null or empty map or an empty path, and also when reading or saving
        // throws IOException. Other exceptions reach the caller.
        if (exifAttributes == null
            || TextUtils.isEmpty(filePath)
            || exifAttributes.isEmpty()
        ) {
            return false
        }
        try {
            val exif = ExifInterface(filePath)
            for (key in exifAttributes.keys) {
                exif.setAttribute(key, exifAttributes[key])
            }
            exif.saveAttributes()
            return true
        } catch (e: IOException) {
        }
        return false
    }
}
