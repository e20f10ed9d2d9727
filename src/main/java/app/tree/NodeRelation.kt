package app.tree

/**
 * Interface for determining relationships between tree nodes.
 */
interface NodeRelation {
    /**
     * Determines if node1 and node2 are related.
     */
    fun isRelated(node1: TreeNode, node2: TreeNode): Boolean
}
