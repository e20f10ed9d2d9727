/*
 * Member element bound to its containing LightClass, with annotations, modifiers and name.
 */
package app.model

interface ClassMember : Annotated, Modifiable, NamedElement {
    val containingClass: LightClass
}
