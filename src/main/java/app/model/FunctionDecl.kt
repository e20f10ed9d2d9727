/*
 * Class member declaration whose value parameters are kept as an ordered list.
 */
package app.model

interface FunctionDecl : ClassMember, Declaration {
    val valueParameters: List<ValueParameter>
}
