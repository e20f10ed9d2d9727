/*
 * Annotated type reference exposing type arguments, optional outer type, names and nullability.
 */
package app.model

interface ClassType : Annotated, TypeRef {
    val typeArguments: List<TypeRef>

    val outerType: ClassLike?

    val fqName: String
    val packageName: String
    val isNullable: Boolean
}
