/*
 * Adds an Activity property that is true in multi-window or free-form mode.
 */
@file:JvmName("WindowUtilsKt")

package app.translator.util

import android.app.Activity

val Activity.isInMultiWindowOrFreeform: Boolean
    get() = isInMultiWindowMode || FreeFormUtils.isFreeFormMode(this)
