/*
 * Named type exposing a nullable classId alongside its shortName.
 */
package app.model

import kotlin.reflect.jvm.internal.impl.name.a_2
import kotlin.reflect.jvm.internal.impl.name.f_2

interface ClassIdentity : Named {
    val classId: a_2?

    val shortName: f_2
}
