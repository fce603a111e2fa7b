/*
 * Draws a lap's GPS fixes as connected lines on the canvas and mirrors them into trackPath,
 * starting a new section after a large gap in CPU timestamps.
 */
package de.solrovik.pdea.lapgraph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import de.solrovik.pdea.store.model.Gps;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.tiles.render.TileRenderer;

public class GpsTrackGraph extends GraphBase  {

    private final Path trackPath = new Path();

    public GpsTrackGraph(Lap lap, TileRenderer renderer) {
        super(lap, renderer);
    }

    public void drawGpsTrack(Canvas overviewCanvas, Paint canvasPaint) {
        float lastX = 0;
        float lastY = 0;
        Long lastCpuTime = 0L;
        // Fixes with missing coordinates or no projected point are skipped; a fix projecting to
        // exactly (0,0) is treated as a section start, like the first one.
        for (Gps gps : this.lap.getGpsList()) {
            if(gps == null || gps.getLatitude() == null || gps.getLongitude() == null) {
                continue;
            }
            Point pt = locationToPoint(gps.getLocation());

            if(pt == null) {
                continue;
            }
            int x = pt.x;
            int y = pt.y;
            Long cpuTime = gps.getCpuTimestamp();

            // If either timestamp is missing, the gap counts as 0 and no break is made.
            Long delta = 0L;
            if(cpuTime != null &&
                    lastCpuTime != null) {
                delta = cpuTime - lastCpuTime;
            }

            // A gap of more than a minute starts a new track section
            if(delta > 60000) {
                lastX = 0;
                lastY = 0;
            }

            // Coordinates (0,0) mark a section start: the point moves trackPath without drawing a
            // line from the previous fix.
            if(lastX == 0 && lastY == 0) {
                lastX = x;
                lastY = y;
                this.trackPath.moveTo(lastX, lastY);
                lastCpuTime = gps.getCpuTimestamp();
                continue;
            }
            float fromX = lastX;
            float fromY = lastY;
            lastX = x;
            lastY = y;
            overviewCanvas.drawLine(fromX, fromY, lastX, lastY, canvasPaint);
            this.trackPath.lineTo(lastX, lastY);
            lastCpuTime = cpuTime;
        }
    }
}
