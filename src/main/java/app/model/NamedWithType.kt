package app.model

/**
 * An entity with a name and a type
 */
interface NamedWithType : Named {
    /**
     * This is non-null, so every implementer must supply a TypeRef.
     */
    val type: TypeRef
}
