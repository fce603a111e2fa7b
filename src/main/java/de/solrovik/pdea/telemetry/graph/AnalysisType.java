package de.solrovik.pdea.telemetry.graph;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;

/**
 * What the analysis map colours the driven line by. Labels are resolved once, when the enum class
 * is first initialized.
 */
public enum AnalysisType {
    TYPE_0("GPS Track"),
    TYPE_1(App.getInstance().getString(R.string.Analysis_Telemetry_Label_DeltaTime)),
    TYPE_2(App.getInstance().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition) + ", " +
            App.getInstance().getString(R.string.Analysis_Telemetry_Label_BrakePressure)),
    TYPE_3(App.getInstance().getString(R.string.Analysis_Telemetry_Label_DriveOversteerUndersteer)),
    TYPE_4(App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationLateral)),
    TYPE_5(App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinal)),
    TYPE_6(App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationTotal)),
    TYPE_7(App.getInstance().getString(R.string.Analysis_Telemetry_Label_Performance));

    private final String label;

    AnalysisType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
