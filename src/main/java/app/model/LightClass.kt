/*
 * Class declaration exposing its origin kind, member names, methods, functions, properties and
 * supertypes, plus flags for external, interface and sealed classes; unlike ClassInfo and
 * ClassifierDecl, its classId is non-null.
 */
package app.model

import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind
import kotlin.reflect.jvm.internal.impl.name.b_2
import kotlin.reflect.jvm.internal.impl.name.f_2

interface LightClass : ClassLike, Modifiable, Declaration {
    val isExternal: Boolean
    val originKind: LightClassOriginKind
    val memberNames: Collection<f_2>

    val methods: Collection<MethodDecl>
    val supertypes: Collection<ClassType>

    val classId: b_2

    val outerClass: LightClass?

    val functions: Collection<FunctionDecl>

    val isInterface: Boolean

    val isSealed: Boolean

    val properties: Collection<PropertyDecl>
}
