/*
 * Pairs each analysis map choice with a display label and a MapType, and getGraphType turns that
 * MapType into the tile renderer's colouring. The labels are read through App.getInstance() during
 * class initialization, so the first use of any constant runs every lookup. A label changed at
 * runtime is not seen until the class is loaded again.
 */
package de.solrovik.pdea.telemetry.graph;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.utils.graph.map.type.MapType;

/**
 * What the analysis map colours the driven line by. Labels are resolved once, when the enum class
 * is first initialized.
 */
public enum AnalysisType {
    /**
     * This label is a fixed literal, not looked up in the string resources, unlike every other
     * constant.
     */
    TYPE_0("GPS Track", MapType.GpsMap),
    TYPE_1(App.getInstance().getString(R.string.Analysis_Telemetry_Label_DeltaTime), MapType.DeltaTime),
    /**
     * The label joins two resource strings with ", ", giving "<throttle label>, <brake label>".
     */
    TYPE_2(App.getInstance().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition) + ", " +
            App.getInstance().getString(R.string.Analysis_Telemetry_Label_BrakePressure), MapType.ThrottleLocation),
    TYPE_3(App.getInstance().getString(R.string.Analysis_Telemetry_Label_DriveOversteerUndersteer), MapType.DrivingChar),
    TYPE_4(App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationLateral), MapType.LateralG),
    TYPE_5(App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinal), MapType.DriveG),
    TYPE_6(App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationTotal), MapType.OverallG),
    TYPE_7(App.getInstance().getString(R.string.Analysis_Telemetry_Label_Performance), MapType.PowerInfo);

    /**
     * Set once in the constructor; getLabel returns the text resolved at class initialization.
     */
    private final String label;
    private final MapType mapType;

    AnalysisType(String label, MapType mapType) {
        this.label = label;
        this.mapType = mapType;
    }

    public String getLabel() {
        return label;
    }

    public MapType getMapType() {
        return mapType;
    }

    /** The tile renderer's colouring for this map type. */
    public de.solrovik.pdea.tiles.render.TileRenderer.GraphType getGraphType() {
        // Each MapType used by a constant other than TYPE_0 has its own case. For example, TYPE_4
        // holds LateralG, which gives ACC_LAT.
        switch (mapType) {
            case DeltaTime: return de.solrovik.pdea.tiles.render.TileRenderer.GraphType.ACC_TIME;
            case ThrottleLocation: return de.solrovik.pdea.tiles.render.TileRenderer.GraphType.ACC_GAS_AND_BRAKE;
            case DrivingChar: return de.solrovik.pdea.tiles.render.TileRenderer.GraphType.OVER_UNDER_STEER;
            case LateralG: return de.solrovik.pdea.tiles.render.TileRenderer.GraphType.ACC_LAT;
            case DriveG: return de.solrovik.pdea.tiles.render.TileRenderer.GraphType.ACC_LON;
            case OverallG: return de.solrovik.pdea.tiles.render.TileRenderer.GraphType.ACC_VECT;
            case PowerInfo: return de.solrovik.pdea.tiles.render.TileRenderer.GraphType.PERF;
            // GpsMap has no case of its own, so TYPE_0 reaches GPS_TRACK through this default, as
            // does any MapType not listed above.
            default: return de.solrovik.pdea.tiles.render.TileRenderer.GraphType.GPS_TRACK;
        }
    }
}
