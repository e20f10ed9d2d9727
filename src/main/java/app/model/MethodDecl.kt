/*
 * Method member with parameters and return type; hasReceiver defaults to whether receiver is
 * non-null.
 */
package app.model

interface MethodDecl : ClassMember, Declaration {
    val hasReceiver: Boolean
        get() = receiver != null
    val valueParameters: List<ValueParameter>
    val returnType: TypeRef

    val receiver: Named?
}
