package app.model

import kotlin.reflect.jvm.internal.impl.name.b_2

/**
 * An element that carries annotations.
 */
interface Annotated : Element {
    val annotations: Collection<ClassInfo>

    /**
     * The result is nullable, so callers must handle no nested class being found.
     */
    fun findNestedClass(name: b_2): ClassInfo?

    val isValue: Boolean
}
