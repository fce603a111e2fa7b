/*
 * Holds what every lap graph shares: the renderer's bounding box, scales, height, stroke width,
 * line scale and order flag, captured once at construction, plus the opacity percentage read from
 * the analysis view model. Subclasses project locations with locationToPoint or latLngToPoint and
 * build gradient color arrays with buildColorArray.
 */
package de.solrovik.pdea.lapgraph;

import android.graphics.Point;
import android.location.Location;

import androidx.lifecycle.ViewModelProvider;

import de.solrovik.pdea.App;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.tiles.render.BoundingBox;
import de.solrovik.pdea.tiles.render.TileRenderer;
import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GraphBase {

	protected final Lap lap;
	protected final Lap startMetric;
	protected final Lap endMetric;
	protected final BoundingBox projection;
	private final double originY;
	private final double scaleX;
	private final double scaleY;
	private final float strokeWidth;
	private final double sizeFactor;
	protected final boolean mirrored;

	protected int opacityPercent;

	public GraphBase(Lap lap, TileRenderer renderer) {
		this.lap = lap;
		this.startMetric = renderer.getOverlayLap();
		this.endMetric = renderer.getLap();
		this.projection = renderer.getBoundingBox();
		this.originY = renderer.getHeight();
		renderer.getWidth();
		this.scaleX = renderer.getScaleX();
		this.scaleY = renderer.getScaleY();
		this.strokeWidth = renderer.getStrokeWidth();
		this.sizeFactor = renderer.getLineScale();
		this.mirrored = renderer.isFlipOrder();

		AnalysisViewModel viewModel = new ViewModelProvider(App.getInstance().getViewModelStoreOwner()).get(AnalysisViewModel.class);

		// opacityPercent stays 0 when the view model has no progress value.
		if(viewModel.getProgress() != null) {
			this.opacityPercent = viewModel.getProgress();
		}
	}

	/**
	 * Pads the list to at least two entries with match so it can feed a LinearGradient, then
	 * rewrites the list in place to equal the returned array; e.g. [c] with match d gives [c, d],
	 * an empty list gives [match, match], and longer lists come back unchanged.
	 */
	public int[] buildColorArray(List<Integer> colors, int match) {
		int colorCount = colors.size();
		if(colorCount == 0 || colorCount == 1) {
			colorCount = 2;
		}
		int[] rtnArr = new int[colorCount];
		for (int i = 0; i < colorCount; i++) {
			if(i > colors.size() - 1) {
				rtnArr[i] = match;
			} else {
				rtnArr[i] = colors.get(i);
			}
		}
		colors.clear();
		for (int i = 0; i < colorCount; i++) {
			colors.add(rtnArr[i]);
		}
		return rtnArr;
	}

	public double getSizeFactor() {
		return this.sizeFactor;
	}

	public Point locationToPoint(Location location) {
		if(location == null) {
			throw new IllegalArgumentException("GPS can not be null");
		}
		return latLngToPoint(new LatLng(location.getLatitude(), location.getLongitude()));
	}

	public Point latLngToPoint(LatLng latLong) {
		if(latLong == null) {
			throw new IllegalArgumentException("LatLng can not be null");
		}
		int x;
		int y;
		// With a bounding box, y is counted upward from the renderer height. Without one, the
		// lap's minimum longitude and maximum latitude form the origin, so y grows southward. Both
		// branches truncate to int; e.g. scaleX 1000 and a longitude 0.0125 east of the minimum
		// give x 12.
		if(this.projection != null) {
			y = (int) (this.originY - ((int)(scaleX * (latLong.latitude - this.projection.west))));
			x = (int) (scaleY * (latLong.longitude - this.projection.south));
		} else {
			x = (int) (scaleX * (latLong.longitude - this.lap.getMinLongitude()));
			y = (int) (scaleY * (this.lap.getMaxLatitude() - latLong.latitude));
		}

		return new Point(x, y);
	}

	protected float getStrokeWidth() {
		return strokeWidth;
	}

}
