/*
 * Member-free subtype of SheetConfig; FileNode and FolderNode both extend it.
 */
package app.tree

interface TreeNode : SheetConfig {}
