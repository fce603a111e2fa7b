/*
 * Builds the ordered list of Signal plots for one telemetry graph type in the lap analysis. Each
 * GraphType carries a comma-joined label from string resources. The constructor first calls the
 * track importer's inject on itself, then reads the current and reference laps from the shared
 * AnalysisViewModel. It then creates one Signal per channel for the chosen type, gives some groups
 * of signals a common min/max range, and attaches value-to-text label maps to channels with
 * discrete states. Callers read the result through getChannels and hasFlaggedChannel.
 */
package de.solrovik.pdea.telemetry.graph;

import androidx.lifecycle.ViewModelProvider;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.ui.analysis.AnalysisEntry;
import de.solrovik.pdea.ui.analysis.AnalysisViewModel;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class TelemetryChannels {

    /**
     * ChannelsInjector.injectColorProvider assigns this field directly. It is only read in the
     * TYPE_8 branch, so it must be non-null before that branch runs, or findColor throws a
     * NullPointerException.
     */
    public CarRepository colorProvider;
    /**
     * Insertion order is the order in which the constructor adds signals. getChannels hands out
     * this same list, so callers see and can change the live contents.
     */
    private final LinkedList<Signal> channels = new LinkedList<>();

    /**
     * Labels are built once, when the enum class is first loaded, so App.getInstance() must
     * already be usable then. Later resource or locale changes do not alter them. Ordinals follow
     * declaration order, not the number in the name: TYPE_9 has ordinal 8 and TYPE_8 is last with
     * ordinal 11.
     */
    public enum GraphType {
        TYPE_0(App.getInstance().getString(R.string.Analysis_Telemetry_Label_Speed) + ", " +
                App.getInstance().getString(R.string.Analysis_Telemetry_Label_DeltaTime)),

        TYPE_1(App.getInstance().getString(R.string.Analysis_Telemetry_Label_Speed) + ", " +
                App.getInstance().getString(R.string.Analysis_Telemetry_Label_Revs) + ", " +
                App.getInstance().getString(R.string.Analysis_Telemetry_Label_Gear)),

        TYPE_2(App.getInstance().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition) + ", " +
                App.getInstance().getString(R.string.Analysis_Telemetry_Label_BrakePressure) + ", " +
                App.getInstance().getString(R.string.Analysis_Telemetry_Label_SteeringAngle)),

        TYPE_3(App.getInstance().getString(R.string.Analysis_Telemetry_Label_Speed) + ", " +
                App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationLateral) + ", " +
                App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinal)),

        TYPE_4(App.getInstance().getString(R.string.Analysis_Telemetry_Label_Slip)),

        TYPE_5(App.getInstance().getString(R.string.Analysis_Telemetry_Label_DriveOversteerUndersteer)),

        TYPE_6(App.getInstance().getString(R.string.Analysis_Telemetry_Label_TirePressure)),

        TYPE_7(App.getInstance().getString(R.string.Analysis_Telemetry_Label_PDKSport) + ", " +
                App.getInstance().getString(R.string.Analysis_Telemetry_Label_PASM) + ", " +
                App.getInstance().getString(R.string.Analysis_Telemetry_Label_Transmission)),

        TYPE_9(App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_TyreTemperature)),

        TYPE_10(App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Temperatures)),

        TYPE_11(App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_OutputPower) + ", " +
                App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Torque) + ", " +
                App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Revs)),

        TYPE_8(App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_CustomGraphs));

        private final String label;

        GraphType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Every branch builds its Signals from the same two laps. In fixed branches the first Signal
     * argument is a hard-coded number that is neither unique nor sequential: TYPE_0 passes 3 then
     * 1, and TYPE_3 passes 1, 3, 4. A type with no matching case leaves the list empty.
     */
    public TelemetryChannels(final GraphType type) {
        App.getInstance().getTrackImporter().inject(this);

        // ViewModelProvider returns the AnalysisViewModel already held by the app-wide store
        // owner, or creates one there. The laps and graph entries read below are therefore the
        // ones the analysis screen shares.
        AnalysisViewModel analysisViewModel = new ViewModelProvider(App.getInstance().getViewModelStoreOwner()).get(AnalysisViewModel.class);

        Lap lapCurrent = analysisViewModel.getCurrentLap();
        Lap lapReference = analysisViewModel.getReferenceLap().get();

        switch (type) {
            // Time delta is added before speed, so the list holds TIME_DELTA first even though the
            // label reads speed, then delta time.
            case TYPE_0:
                addChannel(new Signal(3, TimeFormatter.TelemetryChannel.TIME_DELTA,
                        lapCurrent, lapReference));

                addChannel(new Signal(1, TimeFormatter.TelemetryChannel.SPEED,
                        lapCurrent, lapReference));
                break;

            case TYPE_1:
                addChannel(new Signal(1, TimeFormatter.TelemetryChannel.SPEED, lapCurrent, lapReference));
                addChannel(new Signal(2, TimeFormatter.TelemetryChannel.ENGINE_SPEED, lapCurrent, lapReference));

                Signal analysisGearSignal = new Signal(3, TimeFormatter.TelemetryChannel.GEAR, lapCurrent, lapReference);
                // The double-brace initializer creates an anonymous LinkedHashMap subclass, which
                // keeps insertion order from -2 up to 8. Only those exact float values carry a
                // label. The same literal map appears again in the TYPE_8 GEAR case, so a change
                // must be made in both places.
                analysisGearSignal.setLabelMap(new LinkedHashMap<Float, String>() {{
                    put(-2f, "R");
                    put(0f, "N");
                    put(2f, "2");
                    put(4f, "4");
                    put(6f, "6");
                    put(8f, "8");
                }});

                addChannel(analysisGearSignal);
                break;

            case TYPE_2:
                addChannel(new Signal(1, TimeFormatter.TelemetryChannel.STEERING_WHEEL_ANGLE, lapCurrent, lapReference));
                addChannel(new Signal(2, TimeFormatter.TelemetryChannel.PEDAL_FORCE, lapCurrent, lapReference));
                addChannel(new Signal(3, TimeFormatter.TelemetryChannel.BREAK_PRESSURE, lapCurrent, lapReference));
                break;

            case TYPE_3:
                addChannel(new Signal(1, TimeFormatter.TelemetryChannel.SPEED, lapCurrent, lapReference));

                Signal analysisAccLatSignal = new Signal(3, TimeFormatter.TelemetryChannel.LATITUDE_ACCELERATION, lapCurrent, lapReference);
                Signal analysisAccLongSignal = new Signal(4, TimeFormatter.TelemetryChannel.LONGITUDE_ACCELERATION, lapCurrent, lapReference);

                // Lateral and longitudinal acceleration get one common range: the larger of the
                // two maxima and the smaller of the two minima. For example, lateral -1.2..1.4 and
                // longitudinal -0.9..0.8 both become -1.2..1.4. Speed keeps its own range.
                float gAccMax = Math.max(analysisAccLatSignal.getMaxValue(), analysisAccLongSignal.getMaxValue());
                float gAccMin = Math.min(analysisAccLatSignal.getMinValue(),  analysisAccLongSignal.getMinValue());

                analysisAccLatSignal.updateValues(gAccMin, gAccMax, false);
                analysisAccLongSignal.updateValues(gAccMin, gAccMax, false);

                addChannel(analysisAccLatSignal);
                addChannel(analysisAccLongSignal);
                break;

            case TYPE_4:
                Signal analysisSlipFront = new Signal(1, TimeFormatter.TelemetryChannel.FRONT_SLIP, lapCurrent, lapReference);
                Signal analysisSlipRear = new Signal(3, TimeFormatter.TelemetryChannel.REAR_SLIP, lapCurrent, lapReference);

                // Same shared-range step as TYPE_3, but the third updateValues argument is true
                // here, whereas TYPE_3 and TYPE_10 pass false.
                float slipMax = Math.max(analysisSlipFront.getMaxValue(), analysisSlipRear.getMaxValue());
                float slipMin = Math.min(analysisSlipFront.getMinValue(), analysisSlipRear.getMinValue());

                analysisSlipFront.updateValues(slipMin, slipMax, true);
                analysisSlipRear.updateValues(slipMin, slipMax, true);

                addChannel(analysisSlipFront);
                addChannel(analysisSlipRear);
                break;

            case TYPE_5:
                addChannel(new Signal(1, TimeFormatter.TelemetryChannel.OVER_UNDER_STEER, lapCurrent, lapReference));

                // Only -1, 0 and 1 get visible text. The keys from 2 to 8 map to empty strings,
                // and 5 is absent here but present in the TYPE_8 PSM map.
                Signal analysisPsm = new Signal(3, TimeFormatter.TelemetryChannel.PSM, lapCurrent, lapReference);
                analysisPsm.setLabelMap(new LinkedHashMap<Float, String>() {{
                    put(-1f, "Off");
                    put(0f, "On");
                    put(1f, "Active");
                    put(2f, "");
                    put(3f, "");
                    put(4f, "");
                    put(6f, "");
                    put(7f, "");
                    put(8f, "");
                }});

                addChannel(analysisPsm);
                break;

            case TYPE_6:
                addChannel(new Signal(1, TimeFormatter.TelemetryChannel.TIRE_PRESSURE_FL, lapCurrent, lapReference));
                addChannel(new Signal(2, TimeFormatter.TelemetryChannel.TIRE_PRESSURE_FR, lapCurrent, lapReference));
                addChannel(new Signal(3, TimeFormatter.TelemetryChannel.TIRE_PRESSURE_RL, lapCurrent, lapReference));
                addChannel(new Signal(4, TimeFormatter.TelemetryChannel.TIRE_PRESSURE_RR, lapCurrent, lapReference));
                break;

            case TYPE_7:
                // In this branch each label map is set after addChannel. That has the same effect
                // as setting it first, because the list stores the Signal reference and so sees
                // the later setter call.
                Signal pasmSignal = new Signal(1, TimeFormatter.TelemetryChannel.PASM, lapCurrent, lapReference);
                addChannel(pasmSignal);
                pasmSignal.setLabelMap(new LinkedHashMap<Float, String>() {{
                    put(0f, "");
                    put(1f, "");
                    put(2f, "Off");
                    put(3f, "On");
                    put(4f, "");
                    put(5f, "");
                    put(6f, "");
                }});

                Signal pdkSignal = new Signal(2, TimeFormatter.TelemetryChannel.PDK, lapCurrent, lapReference);
                addChannel(pdkSignal);
                pdkSignal.setLabelMap(new LinkedHashMap<Float, String>() {{
                    put(0f, "");
                    put(1f, "");
                    put(2f, "");
                    put(3f, "");
                    put(4f, "Off");
                    put(5f, "On");
                    put(6f, "");
                }});

                Signal transmissionSignal = new Signal(3, TimeFormatter.TelemetryChannel.TRANSMISSION, lapCurrent, lapReference);
                addChannel(transmissionSignal);
                transmissionSignal.setLabelMap(new LinkedHashMap<Float, String>() {{
                    put(0f, "D");
                    put(1f, "M");
                    put(2f, "");
                    put(3f, "");
                    put(4f, "");
                    put(5f, "");
                    put(6f, "");
                }});
                break;

            case TYPE_9:
                addChannel(new Signal(1, TimeFormatter.TelemetryChannel.TIRE_TEMPERATURE_FL, lapCurrent, lapReference));
                addChannel(new Signal(2, TimeFormatter.TelemetryChannel.TIRE_TEMPERATURE_FR, lapCurrent, lapReference));
                addChannel(new Signal(3, TimeFormatter.TelemetryChannel.TIRE_TEMPERATURE_RL, lapCurrent, lapReference));
                addChannel(new Signal(4, TimeFormatter.TelemetryChannel.TIRE_TEMPERATURE_RR, lapCurrent, lapReference));
                break;

            case TYPE_10:
                Signal oilTemperature = new Signal(1, TimeFormatter.TelemetryChannel.OIL_TEMPERATURE,lapCurrent, lapReference);
                Signal gearboxTemperature = new Signal(2, TimeFormatter.TelemetryChannel.GEARBOX_TEMPERATURE, lapCurrent, lapReference);
                Signal coolantTemperature = new Signal(3, TimeFormatter.TelemetryChannel.COOLANT_TEMPERATURE, lapCurrent, lapReference);

                // Only oil and gearbox temperature share a combined range. Coolant temperature is
                // built the same way but keeps its own min and max.
                float tempMax = Math.max(oilTemperature.getMaxValue(), gearboxTemperature.getMaxValue());
                float tempMin = Math.min(oilTemperature.getMinValue(), gearboxTemperature.getMinValue());

                oilTemperature.updateValues(tempMin, tempMax, false);
                gearboxTemperature.updateValues(tempMin, tempMax, false);

                addChannel(oilTemperature);
                addChannel(gearboxTemperature);
                addChannel(coolantTemperature);
                break;

            case TYPE_11:
                addChannel(new Signal(1, TimeFormatter.TelemetryChannel.POWER_OUTPUT, lapCurrent, lapReference));
                addChannel(new Signal(2, TimeFormatter.TelemetryChannel.TORQUE, lapCurrent, lapReference));
                addChannel(new Signal(3, TimeFormatter.TelemetryChannel.ENGINE_SPEED, lapCurrent, lapReference));
                break;

            // channelIndex counts only entries that are both selected and have a non-null value,
            // so it runs 1..n over those entries. For example, with entries [selected, unselected,
            // selected] the two signals get 1 and 2 and the colour keys "individualGraph1" and
            // "individualGraph2". With no qualifying entries the list stays empty.
            case TYPE_8:
                int channelIndex = 0;
                for (AnalysisEntry entry: analysisViewModel.getGraphEntries()) {
                    if (entry.isSelected() && entry.getValue() != null) {
                        channelIndex++;
                        // The cast assumes every non-null entry value is a TelemetryChannel; any
                        // other type throws ClassCastException.
                        TimeFormatter.TelemetryChannel channel = (TimeFormatter.TelemetryChannel) entry.getValue();

                        Signal customAnalysisSignal = new Signal(channelIndex, channel,
                                lapCurrent, lapReference);
                        // The same key is looked up twice: false yields the primary colour and
                        // true the secondary one.
                        customAnalysisSignal.setPrimaryColor(colorProvider.findColor("individualGraph" + channelIndex, false));
                        customAnalysisSignal.setSecondaryColor(colorProvider.findColor("individualGraph" + channelIndex, true));

                        // Only the five discrete channels below get a label map. Any other channel
                        // matches no case and is added without one.
                        switch (channel) {
                            case GEAR:
                                customAnalysisSignal.setLabelMap(new LinkedHashMap<Float, String>() {{
                                    put(-2f, "R");
                                    put(0f, "N");
                                    put(2f, "2");
                                    put(4f, "4");
                                    put(6f, "6");
                                    put(8f, "8");
                                }});
                                break;

                            case PSM:
                                customAnalysisSignal.setLabelMap(new LinkedHashMap<Float, String>() {{
                                    put(-1f, "Off");
                                    put(0f, "On");
                                    put(1f, "Active");
                                    put(2f, "");
                                    put(3f, "");
                                    put(4f, "");
                                    put(5f, "");
                                    put(6f, "");
                                }});
                                break;

                            case PASM:
                                customAnalysisSignal.setLabelMap(new LinkedHashMap<Float, String>() {{
                                    put(0f, "");
                                    put(1f, "");
                                    put(2f, "Off");
                                    put(3f, "On");
                                    put(4f, "");
                                    put(5f, "");
                                    put(6f, "");
                                }});
                                break;

                            case PDK:
                                customAnalysisSignal.setLabelMap(new LinkedHashMap<Float, String>() {{
                                    put(0f, "");
                                    put(1f, "");
                                    put(2f, "");
                                    put(3f, "");
                                    put(4f, "Off");
                                    put(5f, "On");
                                    put(6f, "");
                                }});
                                break;

                            case TRANSMISSION:
                                customAnalysisSignal.setLabelMap(new LinkedHashMap<Float, String>() {{
                                    put(0f, "D");
                                    put(1f, "M");
                                    put(2f, "");
                                    put(3f, "");
                                    put(4f, "");
                                    put(5f, "");
                                    put(6f, "");
                                }});
                                break;
                        }

                        addChannel(customAnalysisSignal);
                    }
                }
                break;
        }
    }

    /**
     * Every branch adds through here, so the channels list is filled in one place only.
     */
    private void addChannel(Signal signal) {
        channels.add(signal);
    }

    public LinkedList<Signal> getChannels() {
        return channels;
    }

    /**
     * Returns true as soon as one signal's isValid() is true. It returns false for an empty list
     * or when none qualify.
     */
    public boolean hasFlaggedChannel() {
        for(Signal signal: channels) {
            if(signal.isValid()) { return true; }
        }

        return false;
    }
}
