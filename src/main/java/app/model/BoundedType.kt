package app.model

/**
 * A type reference which has a bound
 */
interface BoundedType : TypeRef {
    /**
     * isFlexible is its own flag, and bound is non-null for every implementer.
     */
    val isFlexible: Boolean
    val bound: TypeRef
}
