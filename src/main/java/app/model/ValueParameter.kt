/*
 * Annotated parameter reporting its type, its name and whether it has a default value.
 */
package app.model

import kotlin.reflect.jvm.internal.impl.name.f_2

/**
 * Represents a parameter.
 */
interface ValueParameter : Annotated {
    val type: TypeRef
    val name: f_2
    val hasDefaultValue: Boolean
}
