/*
 * Class member property carrying its type plus lateinit and const flags.
 */
package app.model

interface PropertyDecl : ClassMember {
    val isLateinit: Boolean
    val isConst: Boolean
    val propertyType: TypeRef
}
