/*
 * Holds two private strings, from and to, with no accessors.
 */
package app.translator.util

class PathPair( private var from: String, private var to: String)
