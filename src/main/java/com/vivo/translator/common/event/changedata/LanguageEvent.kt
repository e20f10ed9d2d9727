/*
 * Holds a mutable pair of source and target language strings, both settable after construction.
 */
package com.vivo.translator.common.event.changedata

class LanguageEvent(from: String, to: String) {

    var from: String = from

    var to: String = to
}
