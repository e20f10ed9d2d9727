package app.model

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType

/**
 * A primitive type such as int or char.
 */
interface PrimitiveTyped : TypeRef {
    /**
     * This uses the PrimitiveType enum from the Kotlin builtins package.
     */
    val primitiveType: PrimitiveType
}
