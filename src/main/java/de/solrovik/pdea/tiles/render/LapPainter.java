/*
 * Draws one lap onto a canvas for a TileRenderer. draw builds an anti-aliased paint with round
 * joins and caps, using the renderer's stroke width and colour, and drawGraph picks the graph
 * class by graph type and may replace that colour. The result is false, with nothing drawn, when
 * the lap has no GPS points, and TileRenderer can then return no bitmap.
 */
package de.solrovik.pdea.tiles.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.lapgraph.AccelerationGraph;
import de.solrovik.pdea.lapgraph.GpsTrackGraph;
import de.solrovik.pdea.lapgraph.TrackOverlay;
import de.solrovik.pdea.store.model.Lap;

public class LapPainter {
    private final TileRenderer renderer;

    LapPainter(TileRenderer renderer) {

        this.renderer = renderer;
    }


    /**
     * NONE draws the GPS track in a gray resource colour, and PERF draws TrackOverlay's trail in
     * white. Every other type, GPS_TRACK included, goes to AccelerationGraph; GPS_TRACK switches
     * the paint to red first, and the rest keep the renderer's colour.
     */
    private boolean drawGraph(Canvas canvas, Paint strokePaint, Lap lap, TileRenderer.GraphType graphType) {
        if (lap.getGpsList().size() == 0) {
            return false;
        }

        if (graphType.equals(TileRenderer.GraphType.NONE)) {
            GpsTrackGraph gpsTrackGraph = new GpsTrackGraph(lap, renderer);
            strokePaint.setColor(App.resolveColor(R.color.porscheLightGray2));

            gpsTrackGraph.drawGpsTrack(canvas, strokePaint);

        } else {
            if (graphType == TileRenderer.GraphType.GPS_TRACK) {
                strokePaint.setColor(App.resolveColor(R.color.porsche_red));
            }

             if (graphType == TileRenderer.GraphType.PERF) {
                 strokePaint.setColor(App.resolveColor(R.color.porscheWhite));
                 TrackOverlay trackOverlay = new TrackOverlay(lap, graphType, renderer);
                 trackOverlay.drawTrail(canvas, strokePaint);
            } else {

                 AccelerationGraph accelerationLatGraph = new AccelerationGraph(lap, graphType, renderer);
                accelerationLatGraph.draw(canvas, strokePaint);
            }
        }

        return true;
    }

    public boolean draw(Canvas canvas, Lap lap, TileRenderer.GraphType graphType) {
        Paint strokePaint = new Paint();

        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(renderer.getStrokeWidth());
        strokePaint.setColor(renderer.getColor());

        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);

        //render canvas

        return drawGraph(canvas, strokePaint, lap, graphType);
    }

}
