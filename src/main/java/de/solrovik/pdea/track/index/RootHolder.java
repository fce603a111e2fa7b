/*
 * The first inserted node becomes the root; later ones descend via TreeNode.insert.
 */
package de.solrovik.pdea.track.index;

public class RootHolder {
	protected TreeNode root;

	public TreeNode getRoot() {
		return root;
	}

	public void insert(TreeNode child) {
		if (root == null) {
			root = child;
		} else {
			root.insert(child);
		}
	}
}
