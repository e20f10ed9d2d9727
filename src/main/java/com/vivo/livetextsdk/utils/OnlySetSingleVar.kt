/*
 * Property delegate that keeps the first non-null value set and returns defaultValue until then.
 */
package com.vivo.livetextsdk.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// 只能设置一次
class OnlySetSingleVar<T>(private val defaultValue: T) : ReadWriteProperty<Any?, T> {
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: defaultValue
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
        // Setting null leaves it unset, so a later set still takes effect.
        if (value == null) {
            value = newValue
        }
    }
}
