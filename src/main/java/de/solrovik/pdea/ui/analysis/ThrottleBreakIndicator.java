/*
 * Shows a throttle bar and a break bar inside this layout, inflated into itself at construction.
 * Each bar is colored from the injected CarRepository, and its height is set as a percentage of
 * this view's layout height. refreshColors recolors both bars with the second findColor argument
 * set to true instead of false.
 */
package de.solrovik.pdea.ui.analysis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.TimeFormatter.TelemetryChannel;
import de.solrovik.pdea.export.CarRepository;

public class ThrottleBreakIndicator extends RelativeLayout {
    private View throttleView;
    private View breakView;

    // Set by the component's member injection in initViews()
    CarRepository colors;

    public ThrottleBreakIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Must run before the findColor calls below, which read the injected field.
        App.getInstance().getTrackImporter().inject(this);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_throttle_break_indicator, this, true);
        throttleView = view.findViewById(R.id.throttleIndicator);
        breakView = view.findViewById(R.id.breakIndicator);

        int throttleColor = colors.findColor(TelemetryChannel.PEDAL_FORCE, false);
        int breakColor = colors.findColor(TelemetryChannel.BREAK_PRESSURE, false);

        throttleView.setBackgroundColor(throttleColor);
        breakView.setBackgroundColor(breakColor);
    }

    public void refreshColors() {
        int throttleColor = colors.findColor(TelemetryChannel.PEDAL_FORCE, true);
        int breakColor = colors.findColor(TelemetryChannel.BREAK_PRESSURE, true);

        throttleView.setBackgroundColor(throttleColor);
        breakView.setBackgroundColor(breakColor);
    }

    public void setBreakPressure(float pressure) {
        ViewGroup.LayoutParams lp = breakView.getLayoutParams();
        // The pressure is a percentage of this view's declared layout height, not its measured
        // one; for example, height 200 and pressure 37.5 give 75, with the cast truncating any
        // fraction toward zero.
        lp.height = (int) (getLayoutParams().height * pressure/100.0f);
        breakView.setLayoutParams(lp);
    }

    public void setThrottle(float throttle) {
        ViewGroup.LayoutParams lp = throttleView.getLayoutParams();
        // Same percentage sizing as setBreakPressure, applied to the throttle bar.
        lp.height = (int) (getLayoutParams().height * throttle/100.0f);
        throttleView.setLayoutParams(lp);
    }
}
