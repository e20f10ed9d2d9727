/*
 * Annotated element with optional classId, its subclasses, and member classes selected by a name
 * predicate.
 */
package app.model

import kotlin.reflect.jvm.internal.impl.name.b_2
import kotlin.reflect.jvm.internal.impl.name.f_2

interface ClassifierDecl : Annotated, Element {
    val classId: b_2?

    fun filterMembers(predicate: (f_2) -> Boolean): Collection<LightClass>

    val subclasses: Collection<ClassifierDecl>
}
