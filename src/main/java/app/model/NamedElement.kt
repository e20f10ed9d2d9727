package app.model

import kotlin.reflect.jvm.internal.impl.name.f_2

/**
 * An element with a name
 */
interface NamedElement : Element {
    /**
     * Declares the same name as Named, but this interface extends Element.
     */
    val name: f_2
}
