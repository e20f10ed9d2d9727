package app.tree

/**
 * Has no members; the supertype of every tree node.
 */
interface SheetConfig
