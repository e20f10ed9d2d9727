/*
 * Removes leading punctuation and whitespace one character per recursive call: the anchored
 * pattern matches at most once, so count is 0 or 1. Stops once a '*' lies on the first line.
 */
package app.util2

import java.util.regex.Pattern

object LeadingSymbolStripper {
    @JvmStatic
    fun stripLeadingSymbols(origin: String): String {
        if (origin.length == 0) return origin
        // Matches text that starts with punctuation or whitespace and contains no '*'
        val regex = "^(?=(^\\p{P}|^\\s))^(?!.*\\*).*$"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(origin)

        var count = 0
        while (matcher.find()) {
            count++
        }
        if (count > 0) return stripLeadingSymbols(
            origin.substring(count)
        )
        return origin
    }
}
