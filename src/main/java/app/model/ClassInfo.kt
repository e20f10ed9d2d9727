/*
 * Element with type parameters, optional classId and outer class; isInner defaults to false.
 */
package app.model

import kotlin.reflect.jvm.internal.impl.name.a_2

interface ClassInfo : Element {
    val typeParameters: Collection<Named>

    val classId: a_2?
    val isInner: Boolean
        get() = false

    val outerClass: LightClass?
}
