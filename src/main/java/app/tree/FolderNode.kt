/*
 * Declares FolderNode as a marker subtype of TreeNode, adding no members.
 */
package app.tree

interface FolderNode : TreeNode {}
