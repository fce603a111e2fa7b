package de.solrovik.pdea.track.index;

import de.solrovik.pdea.store.model.Gps;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.Map;

/**
 * Node of the k-d tree of GPS points; each node splits its subtree along its axis.
 */
public abstract class KdNode extends TreeNode {
	/**
	 * Orders points along an axis: X by latitude, Y by longitude.
	 */
	public static final Map<Axis, Comparator<Gps>> comparators = new EnumMap<>(Axis.class);

	static {
		comparators.put(Axis.X, (a, b) -> Double.compare(a.getLatitude(), b.getLatitude()));
		comparators.put(Axis.Y, (a, b) -> Double.compare(a.getLongitude(), b.getLongitude()));
	}

	protected Axis axis;

	public KdNode() {
	}

	public KdNode(KdNode parent) {
		super(parent);
	}

	/**
	 * True when the other side of this node's split may hold a point closer to search than other.
	 */
	protected abstract boolean overlaps(Gps search, KdNode other);

	/**
	 * The node of this subtree whose point lies nearest to search.
	 */
	public KdNode nearest(Gps search) {
		boolean goesLeft = compare(search) == -1;
		KdNode near = (KdNode) (goesLeft ? left : right);
		KdNode far = (KdNode) (goesLeft ? right : left);

		KdNode best = this;
		if (near != null) {
			best = closer(search, best, near.nearest(search));
		}
		if (far != null && overlaps(search, best)) {
			best = closer(search, best, far.nearest(search));
		}
		return best;
	}

	private static KdNode closer(Gps search, KdNode a, KdNode b) {
		return search.distance(b.getPoint()) < search.distance(a.getPoint()) ? b : a;
	}
}
