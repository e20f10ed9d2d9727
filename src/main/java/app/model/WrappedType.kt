/*
 * Type reference that exposes the type it wraps through underlyingType.
 */
package app.model

interface WrappedType : TypeRef {
    val underlyingType: TypeRef
}
