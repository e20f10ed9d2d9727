/*
 * Its single name property is inherited by ClassIdentity and NamedWithType.
 */
package app.model

import kotlin.reflect.jvm.internal.impl.name.f_2

/**
 * Named Entity
 */
interface Named {
    val name: f_2
}
