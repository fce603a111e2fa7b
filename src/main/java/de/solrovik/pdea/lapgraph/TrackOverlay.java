/*
 * Draws a lap's driving data onto a tile canvas as a shaded band beside the driven line, then a
 * thin trail through the recorded positions. drawTrail calls drawTrack first. drawTrack calls
 * buildSegments, which turns the lap's samples into Segments through collectSample, and then fills
 * and strokes each segment's paths. Each sample's location is pushed sideways by an amount scaled
 * from its performance indexes. bearing, zoomLevel and isBad carry over from one sample to the
 * next, and the Path and Paint fields are reused and reset for every segment.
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

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.tiles.render.TileRenderer;
import com.google.android.gms.maps.model.LatLng;
import de.solrovik.pdea.utils.location.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public class TrackOverlay extends GraphBase {

	/**
	 * Set from getSizeFactor in buildSegments and read by collectSample to widen the band; 1 means
	 * no widening.
	 */
	private int zoomLevel;
	/**
	 * Heading from the last sample faster than 15; slower samples keep it, and 1 is used until
	 * such a sample arrives.
	 */
	private float bearing = 1;
	/** whether the most recent sample was flagged as unstable */
	private boolean isBad = false;

	/**
	 * Reusable paths, reset for each segment in drawTrack before being rebuilt and drawn.
	 */
	private final Path fillPath = new Path();
	private final Path innerPath = new Path();
	private final Path centerPath = new Path();
	private final Path bandPath = new Path();
	private final Path tailPath = new Path();

	/**
	 * The fill and tail paints get a new gradient shader per segment in drawTrack; the others keep
	 * the colours set here.
	 */
	private final Paint fillPaint;
	private final Paint centerPaint;
	private final Paint borderPaint;
	private final Paint bandPaint;
	private final Paint tailPaint;

	/**
	 * Rebuilt on each drawTrack call; collectSample adds one segment per sample, and buildSegments
	 * adds the final one.
	 */
	private final List<Segment> segments = new ArrayList<>();
	private final TileRenderer.GraphType graphType;

	public TrackOverlay(Lap lap, TileRenderer.GraphType graphType, TileRenderer tileRenderer) {
		super(lap, tileRenderer);
		this.graphType = graphType;

		fillPaint = new Paint();
		fillPaint.setDither(true);
		fillPaint.setStrokeJoin(Paint.Join.ROUND);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setStyle(Paint.Style.FILL);

		centerPaint = new Paint();
		centerPaint.setDither(true);
		centerPaint.setStrokeJoin(Paint.Join.ROUND);
		centerPaint.setStrokeCap(Paint.Cap.ROUND);
		centerPaint.setStyle(Paint.Style.STROKE);
		centerPaint.setStrokeWidth(4);
		centerPaint.setColor(Color.parseColor("#00990A"));

		borderPaint = new Paint();
		borderPaint.setDither(true);
		borderPaint.setStrokeJoin(Paint.Join.ROUND);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
		borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		borderPaint.setStrokeWidth(4);
		borderPaint.setColor(App.getColorById(R.color.silver));

		bandPaint = new Paint();
		bandPaint.setDither(true);
		bandPaint.setStrokeJoin(Paint.Join.ROUND);
		bandPaint.setStrokeCap(Paint.Cap.ROUND);
		bandPaint.setStyle(Paint.Style.FILL);
		bandPaint.setColor(App.getColorById(R.color.dark_grey_alpha_50));

		tailPaint = new Paint();
		tailPaint.setDither(true);
		tailPaint.setStrokeJoin(Paint.Join.ROUND);
		tailPaint.setStrokeCap(Paint.Cap.ROUND);
		tailPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Rebuilds every segment from the whole lap on each call; without a graphType the earlier
	 * segments are left as they were.
	 */
	private void buildSegments() {
		if (graphType == null)
			return;

		segments.clear();

		// Example: a size factor of 13.7 gives zoomLevel 3 and a band 30 × 6 = 180 wide in
		// collectSample; 10 or less gives 1 and the default width 30.
		if (getSizeFactor() > 10)
			zoomLevel = (int) (getSizeFactor() - 10);
		else
			zoomLevel = 1;

		List<LatLng> centrePoints = new ArrayList<>();
		ArrayList<LatLng> highPoints = new ArrayList<>();
		ArrayList<LatLng> lowPoints = new ArrayList<>();
		ArrayList<LatLng> midPoints = new ArrayList<>();

		// Each call emits the samples gathered so far as a segment and keeps only the last points,
		// so the lists hold at most two samples here.
		for (DeprecatedVehicleData vd : this.lap.getVehicleDataList()) {
			collectSample(centrePoints, highPoints, midPoints, lowPoints, vd);
		}
		// Emits the pair of the last two samples, which the loop collected but did not yet emit.
		if (centrePoints.size() > 0) {
			Segment s = new Segment();
			s.centre.addAll(centrePoints);
			s.lowEdge.addAll(lowPoints);
			s.highEdge.addAll(highPoints);
			s.midEdge.addAll(midPoints);
			s.unstable = isBad;
			segments.add(s);
		}
	}

	private void drawTrack(Canvas canvas) {
		buildSegments();

		for (Segment segment : segments) {
			// The first segment from collectSample holds a single sample and is skipped here.
			if (segment.centre.size() < 2)
				continue;

			fillPath.reset();
			centerPath.reset();
			innerPath.reset();
			bandPath.reset();
			tailPath.reset();

			// fillPath goes forward along the centre points and back along the low edge, the raw
			// locations, closing a polygon between the driven line and its offset; bandPath does
			// the same against the high edge.
			Point centreStart = latLngToPoint(segment.centre.get(0));
			fillPath.moveTo(centreStart.x, centreStart.y);
			centerPath.moveTo(centreStart.x, centreStart.y);
			Point highStart = latLngToPoint(segment.highEdge.get(0));
			innerPath.moveTo(highStart.x, highStart.y);

			for (LatLng ll : segment.centre) {
				Point y = latLngToPoint(ll);
				fillPath.lineTo(y.x, y.y);
				centerPath.lineTo(y.x, y.y);

				if (bandPath.isEmpty())
					bandPath.moveTo(y.x, y.y);
				else
					bandPath.lineTo(y.x, y.y);
			}

			// Walking the low edge backwards keeps the polygon outline from crossing itself. A
			// stable segment only places the tail start at index 1, the newer sample of a pair; an
			// unstable one traces the whole low edge.
			for (int i = segment.lowEdge.size() - 1; i >= 0; i--) {
				Point y = latLngToPoint(segment.lowEdge.get(i));
				fillPath.lineTo(y.x, y.y);

				if (!segment.unstable) {
					if (i == 1) {
						tailPath.moveTo(y.x, y.y);
					}
				} else if (tailPath.isEmpty()) {
					tailPath.moveTo(y.x, y.y); // move to start
				} else {
					tailPath.lineTo(y.x, y.y); // move to intermediates
				}
			}

			// Tracing the high edge backwards closes both the band and the outline drawn with
			// borderPaint.
			for (int i = segment.highEdge.size() - 1; i >= 0; i--) {
				Point y = latLngToPoint(segment.highEdge.get(i));
				innerPath.lineTo(y.x, y.y);
				bandPath.lineTo(y.x, y.y);
			}

			// Mid points are pushed out only for unstable samples; for stable ones their offset is
			// zero.
			for (LatLng ll : segment.midEdge) {
				Point y = latLngToPoint(ll);
				tailPath.lineTo(y.x, y.y);
			}

			Point start = latLngToPoint(segment.lowEdge.get(segment.lowEdge.size() - 1));
			Point end = latLngToPoint(segment.centre.get(segment.centre.size() - 1));
			// The gradient runs from transparent at the newest raw location to translucent green
			// at the newest centre point.
			fillPaint.setShader(new LinearGradient(start.x, start.y, end.x, end.y, 0x0, Color.parseColor("#CC00990A"), Shader.TileMode.CLAMP));

			fillPath.close();
			centerPath.close();
			innerPath.close();
			bandPath.close();
			tailPath.close();

			// Drawing order sets the stacking: fill, band and centre line first, then the tail and
			// the high-edge outline on top.
			canvas.drawPath(fillPath, fillPaint);
			canvas.drawPath(bandPath, bandPaint);
			canvas.drawPath(centerPath, centerPaint);

			Point tailStart = latLngToPoint(segment.lowEdge.get(0));
			Point tailEnd = latLngToPoint(segment.midEdge.get(segment.midEdge.size() - 1));
			// The tail gradient runs from transparent at the older location to translucent red at
			// the newest mid point.
			tailPaint.setShader(new LinearGradient(tailStart.x, tailStart.y, tailEnd.x, tailEnd.y, 0x0, Color.parseColor("#CCce0000"), Shader.TileMode.CLAMP));

			canvas.drawPath(tailPath, tailPaint);
			canvas.drawPath(innerPath, borderPaint);
		}
	}

	/**
	 * Emits the lists gathered so far as a segment and keeps only their last points, then appends
	 * the offset points for vd; the emitted segment's flag is isBad from the sample before vd.
	 */
	private void collectSample(List<LatLng> centre, List<LatLng> high, List<LatLng> mid, List<LatLng> low, DeprecatedVehicleData vd) {
		LatLng lastHigh = null, lastLow = null, lastCentre = null, lastMid = null;

		if (centre.size() > 0 && low.size() > 0) {
			Segment s = new Segment();
			s.centre.addAll(centre);
			s.lowEdge.addAll(low);
			s.highEdge.addAll(high);
			s.midEdge.addAll(mid);
			s.unstable = isBad;
			segments.add(s);
		}

		// Last points are kept only when all four lists have entries; otherwise the next segment
		// starts with vd alone.
		if (low.size() > 0 && centre.size() > 0 && high.size() > 0 && mid.size() > 0) {
			lastLow = low.get(low.size() - 1);
			lastCentre = centre.get(centre.size() - 1);
			lastHigh = high.get(high.size() - 1);
			lastMid = mid.get(mid.size() - 1);
		}

		centre.clear();
		low.clear();
		high.clear();
		mid.clear();

		if (lastCentre != null && lastLow != null && lastHigh != null) {
			centre.add(lastCentre);
			low.add(lastLow);
			high.add(lastHigh);
			mid.add(lastMid);
		}

		float defaultTrackWidth = 30;

		// Example: zoomLevel 5 gives scale 4 and width 120. zoomLevel 9 or more makes the width
		// zero or negative, so it falls back to 30.
		if (zoomLevel > 1) {
			float trackScale = 9 - zoomLevel;
			float trackWidth = defaultTrackWidth * trackScale;

			if (trackWidth <= 0)
				trackWidth = defaultTrackWidth;

			defaultTrackWidth = trackWidth;
		}

		double unstable = vd.getPerfIndex();
		// Offsets are |index| × width / 140, so an index of 70 moves a point half the width: with
		// width 30, index 70 gives 15 and −35 gives 7.5.
		double d0 = Math.abs(unstable) * (defaultTrackWidth / 2 / 70);
		double d0Max = Math.abs(vd.getPerfIndexMax()) * (defaultTrackWidth / 2 / 70);
		// The mid offset uses the perf index only when the sample is flagged unstable; otherwise
		// it is zero.
		double d0Unstable = vd.getPerfIndexInstable() == 1 ? Math.abs(unstable) * (defaultTrackWidth / 2 / 70) : 0;

		this.isBad = vd.getPerfIndexInstable() == 1;

		Location location = vd.getLocation();
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

		if (vd.getVehicleSpeed() > 15F)
			bearing = location.getBearing();

		// A positive index offsets toward bearing − 90 and a negative one toward bearing + 90;
		// index 0 gives distance 0. Example: bearing 30 and index 20 give heading −60.
		centre.add(SphericalUtil.computeOffset(latLng, d0, bearing + Math.signum(unstable) * 90 * -1));
		high.add(SphericalUtil.computeOffset(latLng, d0Max, bearing + Math.signum(vd.getPerfIndexMax()) * 90 * -1));
		// The side of the mid point follows the sign of perfIndexMax, not of the perf index.
		mid.add(SphericalUtil.computeOffset(latLng, d0Unstable, bearing + Math.signum(d0Unstable > 0 ? vd.getPerfIndexMax() : 0) * 90 * -1));
		// The raw location forms the low edge.
		low.add(latLng);
	}

	/**
	 * One stretch of band. Its four point lists always grow together, so equal indexes come from
	 * the same sample, and unstable holds the flag of its newest sample.
	 */
	private static class Segment {
		final List<LatLng> centre = new ArrayList<>();
		final List<LatLng> highEdge = new ArrayList<>();
		final List<LatLng> lowEdge = new ArrayList<>();
		final List<LatLng> midEdge = new ArrayList<>();
		boolean unstable;
	}

	public void drawTrail(Canvas canvas, Paint paintBitmap) {
		drawTrack(canvas);

		List<DeprecatedVehicleData> vdl = lap.getVehicleDataList();
		if (vdl.size() > 0) {
			Path path = new Path();
			Point prev = new Point(0, 0);
			int right = 0, left = 0;

			for (int i = 0; i < vdl.size(); i++) {
				DeprecatedVehicleData vd = vdl.get(i);
				Point currentPoint = locationToPoint(vd.getLocation());
				// top and bottom hold the previous point's x and y.
				int top = prev.x, bottom = prev.y, cx = currentPoint.x, cy = currentPoint.y;

				// Points negative on both axes are skipped.
				if (cx < 0 && cy < 0)
					continue;

				// prev at (0,0) stands for no earlier point, so the first kept sample only starts
				// the line.
				if (top == 0 && bottom == 0)
					path.moveTo(cx, cy);
				else {
					right = Math.max(right, cx);
					left = Math.min(left, cx);
					// skip points too close to the previous drawn point
					if (Math.abs(cx - top) <= 1 && Math.abs(cy - bottom) <= 1)
						continue;
					canvas.drawLine(top, bottom, cx, cy, paintBitmap);
				}
				// prev moves only after a line is drawn, so skipped close points are measured
				// against the last drawn point, not the last sample.
				prev.set(cx, cy);
			}
		}
	}
}
