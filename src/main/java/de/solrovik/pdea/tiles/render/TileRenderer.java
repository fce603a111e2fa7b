/*
 * Turns a lap, and optionally an overlay lap, into one bitmap. The caller sets the size, the laps
 * with their graph types, colour, line scale, draw order and an optional bounding box, then calls
 * render. renderLap derives scales in computeScale, allocates the bitmap and has LapPainter draw
 * the laps, which read the scales, box, colour and stroke width back through the getters. Without
 * a box, the output height follows the lap's aspect ratio and is capped at 720 pixels.
 */
package de.solrovik.pdea.tiles.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.util.AppLogger;

public class TileRenderer {
    /**
     * -1 marks not yet measured; computeScale fetches both values from the lap once and reuses
     * them on later renders.
     */
    private float lapWidthInMeter = -1, lapHeightInMeter = -1;

    /*lat & long values for the rectangle which we render the lap into*/
    private BoundingBox boundingBox;

    /* width & height of our rendered bitmap, might be a bit fatter than boundingBox*/
    public double width;
    public double height;

    /* we scale each point so it fits into our bitmap*/
    private double scaleX;
    private double scaleY;

    private GraphType overlayGraphType;
    private GraphType lapGraphType;

    private Lap overlayLap;
    private Lap lap;

    static final Double maxHeight = 720.;
    private boolean flipOrder;
    private int color;
    private int lineScale;

    public TileRenderer() {

    }

    private Bitmap renderLap(Lap lap) {
        if(lap == null) {
            throw new IllegalStateException("RenderingObject is null");
        }


        //we scale the image to fit our boundingBox
        computeScale(lap);

        LapPainter lapPainter = new LapPainter(this);
        Canvas canvas = new Canvas();

        /* Padding added around the bitmap */
        int bitmapPaddingInPx = 0;

        Bitmap result = null;
        // Catching Throwable also covers a failed allocation, such as a size that truncates to
        // zero or memory running out; the error is logged and the result is null.
        try {
            result = Bitmap.createBitmap((int) (width + bitmapPaddingInPx), (int) (height + bitmapPaddingInPx), Bitmap.Config.ARGB_4444);
        } catch (Throwable t) {
            AppLogger.logErrorThrowable("width + bitmapPadding: " + this.width + bitmapPaddingInPx + " \n\n"  +
                    "height + bitmapPadding: " + this.height + bitmapPaddingInPx + " \n\n" +  t.getMessage(), t);
            return null;
        }

        canvas.setBitmap(result);
        // The layer drawn last sits on top. With flipOrder, the main lap goes first and the
        // overlay over it, and the bitmap is kept even when the main lap has no GPS points.
        // Otherwise the overlay goes first, and an empty main lap discards the bitmap.
        if (flipOrder) {
            lapPainter.draw(canvas, this.lap, lapGraphType);
            if(overlayLap != null) {
                lapPainter.draw(canvas, overlayLap, overlayGraphType);
            }
        } else {
            if(overlayLap != null) {
                lapPainter.draw(canvas, overlayLap, overlayGraphType);
            }
           if(!lapPainter.draw(canvas, this.lap, lapGraphType)) {
               //the lap doesnt contain any gps data...
               return null;
           }
        }

        return result;
    }

    /**
     * With a box, the scale is pixels per unit of the box's unpadded edges; for example, 768
     * pixels over a span of 0.01 gives 76800. Without a box, width and height are overwritten:
     * width 400 and a track 1000 m wide by 2500 m tall give height 1000, which is over 720, so
     * width becomes (int)(400 / 1.389) = 288 and height becomes 720.
     */
    private void computeScale(Lap lap) {

        if(boundingBox != null) {
            //we got a fixed boundingBox, so we take that one
            double boundingBoxWidth = boundingBox.east - boundingBox.west;
            double boundingBoxHeight  = boundingBox.north - boundingBox.south;

            scaleX = width / boundingBoxWidth;
            scaleY= height / boundingBoxHeight;
        } else {
            if(lapWidthInMeter <= 0 || lapHeightInMeter <= 0) {
                lapWidthInMeter = lap.getWidthInMeter();
                lapHeightInMeter = lap.getHeightInMeter();
            }

            double trackRatio = lapWidthInMeter / lapHeightInMeter;

            //example 200px / (x / y) -> we divide px by a ratio and calculate height to get the same ratio as our track
            double resultHeight = width / (trackRatio);

            height = (int) resultHeight;

            if (height > maxHeight) {
                double heightFactor = (height / maxHeight);

                width = (int) (width / heightFactor);
                height = maxHeight;
            }

            scaleY = height / lap.getTrackHeight();
            scaleX = width / lap.getTrackWidth();
        }

    }


    Bitmap render() {
        return renderLap(lap);
    }


    public enum GraphType {
        NONE,
        ACC_LAT,
        ACC_LON,
        ACC_VECT,
        ACC_TIME,
        GPS_TRACK,
        OVER_UNDER_STEER,
        ACC_GAS_AND_BRAKE,
        GPS_TRACK_DEBUG,
        PERF
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public double getHeight() {
        return height;
    }

    public Lap getOverlayLap() {
        return overlayLap;
    }

    public Lap getLap() {
        return lap;
    }

    public int getColor() {
        return color;
    }

    /**
     * Grows with lineScale under a shrinking multiplier, minus 2 above 10. For example, lineScale
     * 10 gives round(10 * 1.0 / 1.1) = 9, and 15 gives round(15 * 0.95 / 1.1) = 13, minus 2 = 11.
     */
    public float getStrokeWidth() {
        float multiplier = 1.1f - ((float)lineScale / 100f);
        int roundOffInt = 0;
        if (lineScale > 10) {
            roundOffInt = 2;
        }
        return Math.round((float)lineScale * multiplier / 1.100000023841858) - roundOffInt;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getWidth() {
        return width;
    }

    public double getLineScale() {
        return lineScale;
    }

    public boolean isFlipOrder() {
        return flipOrder;
    }

    void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setLineScale(int lineScale) {
        this.lineScale = lineScale;
    }

    /**
     * graphType selects which graph LapPainter draws for this lap. NONE draws the plain GPS track.
     */
    public void setLap(Lap lap, GraphType graphType) {
        this.lap = lap;
        this.lapGraphType = graphType;
    }

    public void setOverlay(Lap overlay, GraphType graphType) {
        this.overlayLap = overlay;
        this.overlayGraphType = graphType;
    }

    public void setFlipOrder(boolean flipOrderParam) {
        flipOrder = flipOrderParam;
    }

    /**
     * Pixel size of the bitmap; computeScale replaces both values when no bounding box is set.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
