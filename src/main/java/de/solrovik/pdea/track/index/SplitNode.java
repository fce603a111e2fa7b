/*
 * Builds and compares nodes of a two-axis tree over GPS points, split on latitude at even depths
 * and on longitude at odd ones. build sorts each sublist on the node's axis and takes its median
 * as the node. compare also sends points heading another way to the left.
 */
package de.solrovik.pdea.track.index;

import de.solrovik.pdea.store.model.Gps;

import java.util.Collections;
import java.util.List;

public class SplitNode extends KdNode {
	public SplitNode() {
	}

	public SplitNode(SplitNode parent) {
		super(parent);
	}

	public static SplitNode build(SplitNode parent, List<Gps> points, int depth) {
		if (points.isEmpty())
			return null; // empty subtree

		SplitNode node = new SplitNode(parent);
		node.axis = (depth % 2) == 1 ? Axis.Y : Axis.X;

		// subList views share the backing list, so this sorts the caller's list in place.
		Collections.sort(points, KdNode.comparators.get(node.axis));

		// Median split: 5 points give idx 2, so the left side gets indexes 0–1 and the right 3–4;
		// 2 points give a left child and no right one.
		int idx = points.size() / 2;
		node.point = points.get(idx);
		node.left = build(node, points.subList(0, idx), depth + 1);
		node.right = build(node, points.subList(idx + 1, points.size()), depth + 1);

		return node;
	}

	public static SplitNode buildTree(List<Gps> points) {
		return build(null, points, 0);
	}

	private boolean sameDirection(Gps a, Gps b) {
		// A missing direction on either point counts as the same; a negative direction counts as
		// none and makes them differ.
		if (a.getDirection() == null || b.getDirection() == null)
			return true;

		if (!hasDirection(a) || !hasDirection(b)) {
			return false;
		}

		double diff = Math.abs(a.getDirection() - b.getDirection());
		// Angles wrap: 350 and 10 differ by 340, so they count as the same way.
		return (diff < 90 || diff > 270);
	}

	private boolean hasDirection(Gps a) {
		return a != null ? a.getDirection() >= 0 : false;
	}

	@Override
	public int compare(Gps point) {
		// Any point heading a different way goes left, whatever its coordinates.
		if (!sameDirection(this.point, point))
			return -1;

		if (axis == Axis.X)
			if (point.getLatitude() < this.point.getLatitude())
				return -1;
			else
				return 1;
		else
			if (point.getLongitude() < this.point.getLongitude())
				return -1;
			else
				return 1;
	}

	@Override
	protected boolean overlaps(Gps search, KdNode other) {
		Gps point = other.getPoint();
		Double axisDistance = axisDistance(search);

		// True when the search point is farther from other's point than from this node's splitting
		// line.
		return search.distance(point) > axisDistance;
	}

	public Double axisDistance(Gps search) {
		switch (axis) {
		case X:
			return Math.abs(point.getLatitude() - search.getLatitude());
		case Y:
			return Math.abs(point.getLongitude() - search.getLongitude());
		default:
			throw new IllegalStateException("Unknown axis [" + axis + "]");
		}
	}

	@Override
	public String toString() {
		return this.dump(0);
	}
}
