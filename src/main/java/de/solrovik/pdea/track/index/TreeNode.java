/*
 * A binary node holding a GPS point and links to both children and its parent, with insertion,
 * printing and equality. insert walks down using the subclass's compare: −1 goes left and any
 * other value goes right, until the child lands in the first empty slot on that path.
 */
package de.solrovik.pdea.track.index;

import de.solrovik.pdea.store.model.Gps;

import java.util.Objects;

public abstract class TreeNode {
	protected TreeNode left;
	protected TreeNode right;
	protected TreeNode parent;
	protected Gps point;

	public TreeNode() {
	}

	public TreeNode(TreeNode parent) {
		this.parent = parent;
	}

	public Gps getPoint() {
		return point;
	}

	public abstract int compare(Gps point);

	public TreeNode sibling(TreeNode child) {
		// Matches by equals, so a child with the same contents as the left child counts as the
		// left one.
		if (child.equals(left))
			return right;
		else if (child.equals(right)) {
			return left;
		}

		throw new IllegalStateException("Child passed in does not match either of my children!");
	}

	public TreeNode getParent() {
		return parent;
	}

	/**
	 * The child's own subtree comes along unchanged, and its parent field is not updated here.
	 */
	public void insert(TreeNode child) {
		Gps childPoint = child.getPoint();

		if (compare(childPoint) == -1) {
			if (left == null) {
				left = child;
			} else {
				left.insert(child);
			}
		} else {
			if (right == null) {
				right = child;
			} else {
				right.insert(child);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		TreeNode treeNode = (TreeNode) o;

		if (!Objects.equals(point, treeNode.point))
			return false;
		if (!Objects.equals(left, treeNode.left))
			return false;
		if (!Objects.equals(parent, treeNode.parent))
			return false;
		if (!Objects.equals(right, treeNode.right))
			return false;

		return true;
	}

	public String dump(int depth) {

		StringBuilder sb = new StringBuilder();
		// Indents depth + 1 tabs, so the root at depth 0 gets one tab; children follow in
		// preorder, left before right.
		for (Integer s = 0; s <= depth; s++) {
			sb.append("\t");
		}
		sb.append(point.toString());
		sb.append("\n");

		if (left != null) {
			sb.append(left.dump(depth + 1));
		}
		if (right != null) {
			sb.append(right.dump(depth + 1));
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Uses the fields of equals, taking only the parent's point, so equal nodes hash alike.
		int result = point != null ? point.hashCode() : 0;
		result = 31 * result + (left != null ? left.hashCode() : 0);
		result = 31 * result + (right != null ? right.hashCode() : 0);
		result = 31 * result + (parent != null && parent.point != null ? parent.point.hashCode() : 0);
		return result;
	}
}
