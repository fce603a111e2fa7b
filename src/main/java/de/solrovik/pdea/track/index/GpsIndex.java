/*
 * Builds a searchable tree over a copy of a list of GPS points and answers nearest-point queries.
 * build copies the list, lets SplitNode.buildTree sort and split the copy, and hands the root to a
 * RootHolder; failures are logged and give null.
 */
package de.solrovik.pdea.track.index;

import de.solrovik.pdea.store.model.Gps;
import de.solrovik.pdea.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class GpsIndex implements Cloneable {
	private static final String TAG = GpsIndex.class.getSimpleName();

	private final RootHolder tree = new RootHolder();
	/**
	 * Copy kept for clone; buildTree reorders it in place.
	 */
	private List<Gps> points;

	public GpsIndex() {
	}

	public static GpsIndex build(List<Gps> points) {
		try {
			List<Gps> copy = new ArrayList<>(points);

			GpsIndex index = new GpsIndex();
			index.points = copy;
			index.insert(SplitNode.buildTree(copy));

			return index;
		} catch (Exception e) {
			AppLogger.logErrorTaggedWithException(TAG, e.getMessage(), e);
		}
		return null;
	}

	public void clear() {
		// Only the stored list is emptied; the tree is left as built.
		points.clear();
	}

	public void insert(KdNode splitNode) {
		tree.insert(splitNode);
	}

	@Override
	public Object clone() {
		List<Gps> copy = new ArrayList<>(points);
		// Rebuilds a fresh tree, so a failed build returns null here too.
		return GpsIndex.build(copy);
	}

	public KdNode nearest(Gps point) {
		try {
			// An empty index has a null root, so this call throws, is logged and returns null.
			return ((SplitNode) tree.getRoot()).nearest(point);
		} catch (Exception e) {
			AppLogger.logException(e);
			return null;
		}
	}

	@Override
	public String toString() {
		return String.valueOf(tree.getRoot());
	}
}
