package app.tree

/**
 * Has no members; the supertype of a root node.
 */
interface BaseNode
