/*
 * Draws one lap's telemetry onto a tile canvas, either as filled ribbons beside the track whose
 * width follows acceleration or as a gradient-colored line along the track. For the three
 * acceleration types, draw first calls drawSegments, which rebuilds the segment list through
 * buildSegments and addSegmentPoint and then fills each segment as a polygon. The line pass then
 * walks the vehicle samples. For the braking, steering-balance and delta-time types, one of the
 * apply...Shader methods stores a LinearGradient in the shader field, and draw puts it on the
 * caller's paint. Projection, stroke width, size factor and opacityPercent come from GraphBase.
 */
package de.solrovik.pdea.lapgraph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.location.Location;

import de.solrovik.pdea.App;
import de.solrovik.pdea.cache.CacheManager;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.telemetry.graph.ColorScales;
import de.solrovik.pdea.tiles.render.TileRenderer;
import de.solrovik.pdea.ui.analysis.LapMatcher;
import com.google.android.gms.maps.model.LatLng;
import de.solrovik.pdea.utils.location.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public class AccelerationGraph extends GraphBase {
	private final TileRenderer.GraphType graphType;
	private final Path path = new Path();
	/**
	 * Rebuilt on every drawSegments call; in each entry the forward and back lists have the same
	 * length, because points are added, copied and carried over in pairs.
	 */
	private final List<Segment> segments = new ArrayList<>();
	/**
	 * Last gradient built by setGradientShader; draw hands it to the paint for every line, so it
	 * persists across lines and calls until it is replaced.
	 */
	private Shader shader;

	private int zoomLevel;

	public AccelerationGraph(Lap overlayLap, TileRenderer.GraphType graphType, TileRenderer renderer) {
		super(overlayLap, renderer);
		this.graphType = graphType;
	}

	private void buildSegments() {
		if(this.graphType == null) {
			return;
		}
		this.segments.clear();

		// zoomLevel is the size factor above 10, truncated: 13.7 gives 3, and any factor up to 10
		// gives 1.
		if(this.getSizeFactor() > 10) {
			this.zoomLevel = (int) (this.getSizeFactor() - 10);
		} else {
			this.zoomLevel = 1;
		}

		// Color.WHITE (-1) marks that no color has been assigned yet
		int lastColor = Color.WHITE;
		List<LatLng> segmentPointsOuter = new ArrayList<>();
		ArrayList<LatLng> segmentPointsInner = new ArrayList<>();

		// Each sample adds at most one outer/inner point pair; a color change first closes the
		// running segment inside addSegmentPoint.
		for (DeprecatedVehicleData vehicleData : lap.getVehicleDataList()) {
			double acceleration = 0;

			switch (this.graphType) {
				case ACC_LAT:
					acceleration = vehicleData.lateralAcceleration == null ? 0 : vehicleData.lateralAcceleration;
					int accelerationLatColor = ColorScales.Companion.lateralAccelerationColor((float) acceleration);
					addSegmentPoint(lastColor, segmentPointsOuter, segmentPointsInner, vehicleData, acceleration, accelerationLatColor, false);
					lastColor = accelerationLatColor;
					break;
				case ACC_LON:
					acceleration = vehicleData.longitudinalAcceleration == null ? 0 : vehicleData.longitudinalAcceleration;
					// The color comes from the signed value, but the offset uses the negated
					// magnitude, so any nonzero value puts the ribbon on the same side of the
					// track.
					int accelerationLonColor = ColorScales.Companion.lateralAccelerationColor((float) acceleration);
					addSegmentPoint(lastColor, segmentPointsOuter, segmentPointsInner, vehicleData, -Math.abs(acceleration), accelerationLonColor, true);
					lastColor = accelerationLonColor;
					break;
				case ACC_VECT:
					// combinedAcceleration is never negative, so negating it places the ribbon on
					// the same side as for ACC_LON.
					acceleration = combinedAcceleration(vehicleData);
					int accelerationColor = ColorScales.Companion.lateralAccelerationColor((float) acceleration);
					addSegmentPoint(lastColor, segmentPointsOuter, segmentPointsInner, vehicleData, -acceleration, accelerationColor, true);
					lastColor = accelerationColor;
					break;
				default:
					break;
			}
		}
		// Points left after the last color change form the final segment, colored with the last
		// sample's color.
		if(segmentPointsOuter.size() > 0) {
			Segment segment = new Segment();
			segment.forwardPoints.addAll(segmentPointsOuter);
			segment.backPoints.addAll(segmentPointsInner);
			segment.color = lastColor;
			this.segments.add(segment);
		}
	}

	/**
	 * One ribbon piece: forwardPoints are the offset points and backPoints the track positions;
	 * drawSegments outlines forward, then back in reverse.
	 */
	static private class Segment {
		final List<LatLng> forwardPoints = new ArrayList<>();
		final List<LatLng> backPoints = new ArrayList<>();
		int color;
	}

	/**
	 * Sums absolute values rather than taking the vector length, and missing values count as 0;
	 * e.g. lateral -0.8 and longitudinal 0.5 give 1.3.
	 */
	public static double combinedAcceleration(DeprecatedVehicleData vehicleData) {
		double acceleration;
		acceleration = Math.abs(vehicleData.lateralAcceleration == null ? 0 : vehicleData.lateralAcceleration);
		acceleration += Math.abs(vehicleData.longitudinalAcceleration == null ? 0 : vehicleData.longitudinalAcceleration);
		return acceleration;
	}

	private void drawSegments(Canvas canvas) {
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(getStrokeWidth());

		this.path.reset();
		buildSegments();

		ArrayList<Integer> colorStack = new ArrayList<>();
		int lastColor = Color.WHITE;

		for (Segment segment : this.segments) {
			// Fewer than two points enclose no area; skipping such a segment also leaves lastColor
			// at the previously drawn segment.
			if(segment.forwardPoints.size() < 2) continue;

			this.path.reset();
			colorStack.clear();

			Point firstPoint = latLngToPoint(segment.forwardPoints.get(0));
			this.path.moveTo(firstPoint.x, firstPoint.y);

			for (int i = 1; i < segment.forwardPoints.size(); i++) {
				Point point = latLngToPoint(segment.forwardPoints.get(i));
				this.path.lineTo(point.x, point.y);
			}
			for (int i = segment.backPoints.size() -1; i >= 0; i--) {
				Point point = latLngToPoint(segment.backPoints.get(i));
				this.path.lineTo(point.x, point.y);
			}

			// The first drawn segment has no predecessor, so its gradient starts and ends in its
			// own color; later segments blend from the previous segment's color into their own.
			if(lastColor == Color.WHITE) {
				lastColor = segment.color;
			}
			colorStack.add(lastColor);
			colorStack.add(segment.color);

			// The gradient axis runs along the track from the segment's first to its last track
			// position; since both lists have equal length, index 0 exists once forwardPoints has
			// two entries.
			Point toPoint = latLngToPoint(segment.backPoints.get(0));
			Point fromPoint = latLngToPoint(segment.backPoints.get(segment.backPoints.size() - 1));

			paint.setShader(new LinearGradient(toPoint.x, toPoint.y, fromPoint.x, fromPoint.y, buildColorArray(colorStack, segment.color), null, Shader.TileMode.CLAMP));
			lastColor = segment.color;

			this.path.close();
			canvas.drawPath(this.path, paint);
		}
	}

	private void applyGasBrakeShader(DeprecatedVehicleData prev, ArrayList<Integer> colorStack, Integer prevColor, int toX, int toY, int fromX, int fromY) {
		// brakingColor receives the raw percentage, while applyOverUnderShader passes
		// driveBalanceColor a fraction.
		int color = ColorScales.Companion.brakingColor(prev, this.opacityPercent);
		setGradientShader(colorStack, prevColor == null ? color: prevColor, toX, toY, fromX, fromY, color);
	}

	private void applyOverUnderShader(DeprecatedVehicleData prev, ArrayList<Integer> colorStack, Integer prevColor, int toX, int toY, int fromX, int fromY) {
		float opacity = this.opacityPercent / 100f;
		int color = ColorScales.Companion.driveBalanceColor(prev, opacity);
		setGradientShader(colorStack, prevColor == null ? color: prevColor, toX, toY, fromX, fromY, color);
	}

	/**
	 * colorStack arrives holding the previous line's end color, so adding the new color gives a
	 * two-color gradient from old to new; buildColorArray pads a single entry with prevColor.
	 */
	private void setGradientShader(ArrayList<Integer> colorStack, Integer prevColor, int toX, int toY, int fromX, int fromY, int color) {
		colorStack.add(color);
		int[] colors = buildColorArray(colorStack, prevColor);
		this.shader = new LinearGradient(toX, toY, fromX, fromY, colors, null, Shader.TileMode.CLAMP);
	}

	private void applyTimeShader(DeprecatedVehicleData prev, ArrayList<Integer> colorStack, Integer prevColor, int toX, int toY, int fromX, int fromY) {
		LapMatcher lapMatcher = CacheManager.Companion.getInstance(App.getInstance()).prepareDelta(this.endMetric, this.startMetric);
		// Without a matcher, neither the shader nor colorStack changes, so the line reuses the
		// previous gradient.
		if(lapMatcher != null) {
			Float delta = lapMatcher.getDistance(prev);
			if(this.mirrored) {
				delta = lapMatcher.getDistanceForMatch(prev);
			}
			float maxDelta = lapMatcher.getMaxDelta();
			// A sample without a match gets delta 0 against a maximum of 1.
			if(delta == null) {
				delta = 0f ;
				maxDelta = 1f;
			}
			delta = this.mirrored
					? (delta * -1)
					: delta;
			// opacityPercent scales the maximum handed to the color scale; e.g. a maximum of 2.0
			// at 50 percent becomes 1.0.
			maxDelta = maxDelta * (this.opacityPercent / 100f);
			int color = ColorScales.Companion.deltaTimeColor(delta, maxDelta);
			setGradientShader(colorStack, prevColor == null ? color: prevColor, toX, toY, fromX, fromY, color);
		}
	}

	/**
	 * Adds one sample's outer and inner points, first closing the running segment when the color
	 * changes.
	 */
	private void addSegmentPoint(int lastColor, List<LatLng> segmentPointsOuter, List<LatLng> segmentPointsInner, DeprecatedVehicleData vehicleData, double acceleration, int accelerationOuterColor, boolean mirrored) {
		// 0xFF00FFFF closes the current segment and its point is not drawn
		if(accelerationOuterColor != lastColor && lastColor != Color.WHITE || accelerationOuterColor == 0xFF00FFFF) {
			LatLng buildBackPoint = null;
			LatLng buildForwardPoint = null;

			if(segmentPointsOuter.size() > 0 && segmentPointsInner.size() > 0) {
				Segment segment = new Segment();
				segment.forwardPoints.addAll(segmentPointsOuter);
				segment.backPoints.addAll(segmentPointsInner);
				segment.color = lastColor;
				this.segments.add(segment);
			}

			// The closed segment's last pair is carried into the new lists, so neighbouring
			// ribbons share an edge; after a sentinel-colored sample nothing is carried, and the
			// next ribbon starts detached.
			if(segmentPointsInner.size() > 0 && segmentPointsOuter.size() > 0){
				buildBackPoint = segmentPointsInner.get(segmentPointsInner.size() -1);
				buildForwardPoint = segmentPointsOuter.get(segmentPointsOuter.size() -1);
			}
			segmentPointsOuter.clear();
			segmentPointsInner.clear();
			if(buildForwardPoint != null && buildBackPoint != null && lastColor != 0xFF00FFFF) {
				segmentPointsOuter.add(buildForwardPoint);
				segmentPointsInner.add(buildBackPoint);
			}
		}

		if(accelerationOuterColor != 0xFF00FFFF) {
			// Offset length trace: zoomLevel 3 gives factor 6, graphSize 180 and radius 90, so
			// acceleration 0.5 gives distance 45; zoomLevel 1 gives radius 15, and 9 or above hits
			// the fallback.
			float segmentFactor = this.zoomLevel > 1 ? 9 - this.zoomLevel : 1;
			float graphSize = segmentFactor * 30;
			if(graphSize <= 0) graphSize = 30; // Fallback

			float radius = graphSize / 2f;
			double distance = Math.abs(acceleration) * radius;

			Location location = vehicleData.getLocation();
			LatLng currentLatLng = new LatLng(
					location.getLatitude(),
					location.getLongitude()
			);

			// The offset heading is the bearing plus 90 degrees for positive values and minus 90
			// for negative; zero gives distance 0, so the outer point equals the track point.
			double heading = Math.signum(acceleration) * 90;
			float course = location.getBearing();
			heading += course;
			LatLng offsetLatLng = SphericalUtil.computeOffset(currentLatLng, distance, heading);

			segmentPointsOuter.add(offsetLatLng);
			segmentPointsInner.add(currentLatLng);
		}
	}

	/**
	 * Draws the path on the canvas with projection
	 *
	 * @param overviewCanvas canvas to use
	 */
	public void draw(Canvas overviewCanvas, Paint canvasPaint) {
		if(this.graphType == TileRenderer.GraphType.ACC_VECT
				|| this.graphType == TileRenderer.GraphType.ACC_LAT
				|| this.graphType == TileRenderer.GraphType.ACC_LON) {
			drawSegments(overviewCanvas);
		}
		// Other types draw nothing more; the acceleration types continue into the line pass after
		// their ribbons.
		if(this.graphType != TileRenderer.GraphType.ACC_GAS_AND_BRAKE
				&& this.graphType != TileRenderer.GraphType.OVER_UNDER_STEER
				&& this.graphType != TileRenderer.GraphType.ACC_TIME
				&& this.graphType != TileRenderer.GraphType.ACC_LAT
				&& this.graphType != TileRenderer.GraphType.ACC_LON
				&& this.graphType != TileRenderer.GraphType.ACC_VECT
				&& this.graphType != TileRenderer.GraphType.GPS_TRACK) {
			return;
		}
		List<DeprecatedVehicleData> vehicleDataList = this.lap.getVehicleDataList();
		if(vehicleDataList.size() <= 0) {
			return;
		}

		Path gpsPath = new Path();
		int lastX = 0;
		int lastY = 0;
		int maxX = 0;
		int minX = 0;
		Integer prevColor = null;
		ArrayList<Integer> colorStack = null;

		for (int i = 0; i < vehicleDataList.size(); i++) {
			DeprecatedVehicleData prev = vehicleDataList.get(i);

			Point pt = locationToPoint(prev.getLocation());
			int x = pt.x;
			int y = pt.y;

			// Only points negative on both axes are skipped; a single negative coordinate is still
			// drawn.
			if(x < 0 && y < 0)
				continue;

			// lastX and lastY of 0 mean there is no previous point, so the first usable sample
			// only starts the path.
			if(lastX != 0 || lastY != 0) {

				if(x > maxX) {
					maxX = x;
				}
				if(x < minX) {
					minX = x;
				}
				int deltaX = Math.abs(x - lastX);
				int deltaY = Math.abs(y - lastY);

				// Steps of at most one pixel on both axes are skipped without updating
				// lastX/lastY, so they add up until the distance from the last drawn point exceeds
				// a pixel.
				boolean pointDoesNotMatchNull = deltaX > 1 || deltaY > 1;
				if (!pointDoesNotMatchNull) {
					continue;
				}


				// Created on the first line; afterwards only the previous line's final color is
				// kept as the next gradient's start, e.g. [a, a] becomes [a], and the shader then
				// adds b to give [a, b].
				if(colorStack == null) {
					colorStack = new ArrayList<>();
				} else {
					if(colorStack.size() > 0) {
						prevColor = colorStack.get(colorStack.size() - 1);
						colorStack.clear();

						colorStack.add(prevColor);
					}
				}

				// Other types, including the acceleration types and GPS_TRACK, leave the shader
				// field as last set.
				switch (this.graphType) {
					case OVER_UNDER_STEER:
						applyOverUnderShader(prev, colorStack, prevColor, lastX, lastY, x, y);
						break;
					case ACC_TIME:
						applyTimeShader(prev, colorStack, prevColor, lastX, lastY, x, y);
						break;
					case ACC_GAS_AND_BRAKE:
						applyGasBrakeShader(prev, colorStack, prevColor, lastX, lastY, x, y);
						break;
				}
				canvasPaint.setShader(this.shader);
				// Draw
				overviewCanvas.drawLine(lastX, lastY, x, y, canvasPaint);
			} else {
				gpsPath.moveTo(x, y);
			}
			lastX = x;
			lastY = y;
		}
	}
}
