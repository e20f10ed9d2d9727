/*
 * Declares RootNode as a subtype of BaseNode that adds no members.
 */
package app.tree

interface RootNode : BaseNode {}
