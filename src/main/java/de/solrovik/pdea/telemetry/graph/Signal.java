/*
 * Describes one telemetry channel on the analysis graph: its axis range, tick values, labels,
 * unit, number format, colors and the plotted points. A signal is built either for a whole
 * recording or for a lap with an optional comparison lap. In the lap case, the constructor first
 * merges the two laps' maxima and prepares a lap matcher, then calls configure, which sets labels
 * and range per channel and computes the ticks. The fillPlotData method turns each vehicle data
 * sample into one point, using the channel's getter, and the three create…PlotData methods choose
 * which sample list feeds it. Enabled state and colors combine the signal's own fields with flags
 * read from AnalysisViewModel.
 */
package de.solrovik.pdea.telemetry.graph;

import androidx.lifecycle.ViewModelProvider;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.analysis.LapMatcher;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.util.UnitLabels;
import de.solrovik.pdea.util.UnitSettings;
import de.solrovik.pdea.util.VehicleUnits;
import de.solrovik.pdea.cache.CacheManager;
import de.daldazo.mobile.graphengine.axis.TickCalculator;
import de.daldazo.mobile.graphengine.model.PointData;
import de.daldazo.mobile.graphengine.model.Series;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Holds the axis setup computed at construction. The min, max, ticks, first and last tick values
 * stay fixed afterwards unless updateValues recomputes the ticks, so later setLap or
 * setReferenceLap calls change only which data is plotted.
 */
public class Signal {

    /**
     * The axis range. Both start at 0 (the float default) and are overwritten per channel by the
     * constructors and configure. The getMax/getMin and getMaxValue/getMinValue pairs return the
     * same two fields.
     */
    private float maxValue;
    private float minValue;
    /**
     * Chooses the label, unit and range rules in configure and the sample getter in fillPlotData.
     */
    private final TimeFormatter.TelemetryChannel signalType;
    /**
     * Looked up in the view model's toggled ids to set the initial enabled state; returned by
     * getIndex.
     */
    private final int signalIndex;
    /**
     * Set only by the lap constructor or the two setters. The lap must be non-null before
     * createLapPlotData or createComparisonPlotData is called, because both read its vehicle data
     * list directly.
     */
    private Lap lap;
    private Lap comparisonLap;
    /**
     * Set only by the recording constructor. When it is non-null, fillPlotData measures every x
     * value from the start of the recording's first lap instead of using the sample's own lap
     * time.
     */
    private Recording recording;
    /**
     * Stays null unless the lap constructor gets a comparison lap. It then holds the
     * sample-to-reference-sample matches and the smoothed time deltas that configure writes and
     * fillPlotData reads.
     */
    private LapMatcher lapMatcher = null;
    private DecimalFormat formatter;

    /**
     * Stored and returned only; nothing in this class draws with them.
     */
    private Series primaryStyle;
    private Series secondaryStyle;

    /**
     * Reported by isValid. It is cleared when a lap has no min/max for this channel, when
     * TIME_DELTA has no comparison lap, or when a lap is compared with itself.
     */
    private boolean hasRange = true;
    private boolean enabled;
    /**
     * Stays null until a non-empty tick list is computed; getFirstValue maps null to 0.
     */
    private Float firstValue;
    private Float lastValue = 0f;

    /**
     * -1 until set. The recording constructor never sets secondaryColor, so it remains -1 there
     * unless setSecondaryColor is called.
     */
    private int primaryColor = -1;
    private int secondaryColor = -1;

    private String shortLabel = "";
    private String label = "";
    private String unit = "";
    /**
     * Exact tick values mapped to display text. formatValue checks this map before formatting
     * numerically, so a key matches only a Float equal to it.
     */
    private LinkedHashMap<Float, String> labelMap = new LinkedHashMap<>();
    /**
     * The previous smoothed delta for the TIME_DELTA exponential smoothing in configure. It
     * carries from one matched sample to the next within the loop.
     */
    private float smoothedDelta = 0;

    /**
     * Both are filled by the inject call at the start of each constructor; carRepository is used
     * right after that call.
     */
    @Inject
    PreferenceStore preferenceStore;
    @Inject
    CarRepository carRepository;

    /**
     * Tick values from TickCalculator; first and last are cached in firstValue and lastValue.
     */
    private List<Float> values = new ArrayList<>();
    /**
     * Runs as a field initializer, so the view model exists before either constructor body reads
     * its toggled ids.
     */
    private final AnalysisViewModel analysisViewModel = new ViewModelProvider(App.getInstance().getViewModelStoreOwner()).get(AnalysisViewModel.class);

    /**
     * Builds a signal spanning a whole recording. Only three channels get labels and units here,
     * and configure is never called, so TIME_DELTA and the per-channel ranges of configure do not
     * apply. Injection must come first because carRepository is used on the next step.
     */
    public Signal(int signalIndex, TimeFormatter.TelemetryChannel signalType, Recording recording) {
        App.getInstance().getTrackImporter().inject(this);
        this.recording = recording;
        this.signalIndex = signalIndex;
        this.signalType = signalType;

        primaryColor = carRepository.findColor(signalType, false);

        // Each lap that has a range overwrites min and max, so the result comes from the last such
        // lap, not a union. Any lap without a range clears hasRange even if others have one.
        // Example: laps with 0..50, none, 10..40 give min 10, max 40 and hasRange false.
        for (Lap lap : recording.getLapList()) {
            if (lap == null)
                continue;

            Lap.MinMax range = lap.getMinMaxMap().get(signalType);
            if (range != null) {
                maxValue = range.getMax();
                minValue = range.getMin();
            } else {
                hasRange = false;
            }
        }

        // Channels other than these three keep empty labels and unit and the raw range of the last
        // lap.
        switch (signalType) {
            case STEERING_WHEEL_ANGLE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_SteeringAngle_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_SteeringAngle);
                unit = App.getInstance().getString(R.string.analysis_angle_suffix);
                // Makes the steering axis symmetric around zero. Example: min -120, max 90 becomes
                // -120..120; min -30, max 90 becomes -90..90.
                if (Math.abs(minValue) > maxValue)
                    maxValue = Math.abs(minValue);
                else
                    minValue = -maxValue;
                break;
            case PEDAL_FORCE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition);
                unit = App.getInstance().getString(R.string.analysis_percent_suffix);
                // The maximum is multiplied by 100, matching fillPlotData, which also multiplies
                // pedal samples by 100.
                minValue = 0;
                maxValue = maxValue * 100;
                break;
            case BREAK_PRESSURE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_BrakePressure_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_BrakePressure);
                minValue = 0;
                unit = UnitSettings.Companion.getPressureSuffix();
                break;
            default:
                break;
        }

        // A signal whose index is in the toggled set starts disabled; setEnabled can change this
        // later.
        enabled = !analysisViewModel.getToggledSignalIds().contains(signalIndex);
        formatter = createFormatter(unit);

        // Uses 5 ticks, niceRange true and padding 0, the same arguments updateValues passes when
        // its niceRange is true.
        values = TickCalculator.computeTicks(minValue, maxValue, 5, true, 0);
        AppLogger.logDebug(signalType.name() + " " + values);

        // On an empty tick list, lastValue stays 0 and firstValue stays null; both getters then
        // return 0.
        if (!values.isEmpty()) {
            lastValue = values.get(values.size() - 1);
            firstValue = values.get(0);
        }
    }

    /**
     * Sets min from the range (0 when the range is null), then makes the axis symmetric using the
     * current maxValue, not the range's max. Example: maxValue 1.2 and range min -1.5 give
     * -1.5..1.5. With a null range, min 0 is not above a non-negative max, so min becomes -max.
     */
    private void applyRange(Lap.MinMax range) {
        minValue = range != null ? range.getMin() : 0;
        if (Math.abs(minValue) > maxValue) {
            maxValue = Math.abs(minValue);
        } else {
            minValue = -maxValue;
        }
    }

    /**
     * Sets labels, unit and range for the channel, then the formatter and the tick values. The lap
     * constructor calls it once, after lapMatcher is ready. A case may override niceRange (false
     * for accelerations and tire pressures) or the tick count (6 for the three mode channels);
     * only the three fluid temperatures get padding.
     */
    private void configure(TimeFormatter.TelemetryChannel signalType, Lap lap, Lap comparisonLap, boolean niceRange, int desiredTicks, Lap.MinMax range) {
        int padding = 0;
        int ticks = desiredTicks;
        // Channels without a case here, such as ALTITUDE, keep empty labels and unit and the range
        // the constructor set.
        switch (signalType) {
            case STEERING_WHEEL_ANGLE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_SteeringAngle_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_SteeringAngle);
                unit = App.getInstance().getString(R.string.analysis_angle_suffix);
                // For STEERING_WHEEL_ANGLE, configure uses the lap's min and the merged max from
                // the constructor, then makes the axis symmetric.
                applyRange(range);
                break;
            case PEDAL_FORCE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition);
                unit = App.getInstance().getString(R.string.analysis_percent_suffix);
                minValue = 0;
                maxValue = maxValue * 100;
                break;
            case BREAK_PRESSURE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_BrakePressure_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_BrakePressure);
                minValue = 0;
                unit = UnitSettings.Companion.getPressureSuffix();
                break;
            // Without a comparison lap, min is 0 and max stays as the constructor set it.
            case TIME_DELTA:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_DeltaTime_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_DeltaTime);
                unit = App.getInstance().getString(R.string.analysis_time_delta_suffix);
                if (comparisonLap == null) {
                    minValue = 0;
                    break;
                }

                Lap.MinMax diffRange = new Lap.MinMax();
                // A lap compared with itself has no deltas, so hasRange is cleared and the range
                // is left untouched.
                if (lap != comparisonLap) {
                    // For each matched pair, both samples are timed from their own lap's start and
                    // the difference is divided by 1000. The result is then smoothed, with weight
                    // 0.15 on the new value and 0.85 on the previous one. Example: 12400 and 12000
                    // give 0.4; a previous 0.2 gives 0.06 + 0.17 = 0.23. The smoothing follows the
                    // iteration order of the match map's key set.
                    for (DeprecatedVehicleData snapshot : lapMatcher.getReferenceMatches().keySet()) {
                        DeprecatedVehicleData compare = lapMatcher.getReferenceMatches().get(snapshot);
                        if (compare != null) {
                            Long compareTime = compare.getCpuTimestamp() - comparisonLap.getTimestampStart();
                            Long snapshotTime = snapshot.getCpuTimestamp() - lap.getTimestampStart();
                            float delta = ((snapshotTime - compareTime) / 1000f) * 0.15f + smoothedDelta * 0.85f;
                            // Stores the smoothed delta per sample; TIME_DELTA plotting later
                            // reads it back with getDistance.
                            lapMatcher.putDistance(snapshot, delta);
                            smoothedDelta = delta;
                            diffRange.setMin(Math.min(diffRange.getMin(), delta));
                            diffRange.setMax(Math.max(diffRange.getMax(), delta));
                        }
                    }
                } else {
                    hasRange = false;
                    break;
                }
                // The axis spans the extremes of the smoothed deltas and is then made symmetric,
                // so zero sits in the middle.
                this.minValue = diffRange.getMin();
                this.maxValue = diffRange.getMax();

                if (Math.abs(minValue) > maxValue) {
                    maxValue = Math.abs(minValue);
                } else {
                    minValue = -maxValue;
                }

                AppLogger.logDebug("minMax: " + minValue + " " + maxValue);
                break;
            case SPEED:
                // The speed unit follows the stored distance preference; min is 0 and max comes
                // from the constructor.
                VehicleUnits.DistanceUnit distanceUnit = VehicleUnits.parseDistanceUnit(preferenceStore.getUnit("Distance"));
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Speed_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Speed);
                unit = UnitLabels.speedUnitSymbol(distanceUnit);
                minValue = 0;
                break;
            case ENGINE_SPEED:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Revs_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Revs);
                unit = App.getInstance().getString(R.string.analysis_engine_speed_suffix);
                minValue = 0;
                break;
            case GEAR:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Gear_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Gear);
                unit = "";
                // Fixed range from -1 to 8. fillPlotData plots reverse (gear -1 or "position_R")
                // as -2.
                minValue = -1;
                maxValue = 8;
                break;
            case LATITUDE_ACCELERATION:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationLateral_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationLateral);
                unit = App.getInstance().getString(R.string.analysis_g_suffix);
                applyRange(range);
                // Lateral acceleration gets a symmetric range and skips the nice-range rounding in
                // TickCalculator.
                niceRange = false;
                break;
            case LONGITUDE_ACCELERATION:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinal_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinal);
                unit = App.getInstance().getString(R.string.analysis_g_suffix);
                applyRange(range);
                niceRange = false;
                break;
            case OVER_UNDER_STEER:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_DriveOversteerUndersteer_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_DriveOversteerUndersteer);
                unit = App.getInstance().getString(R.string.analysis_percent_suffix);
                applyRange(range);
                break;
            case PSM:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_PSM_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_PSM);
                unit = "";
                // Fixed range from -1 to 4; fillPlotData produces only -1, 0 or 1 for this
                // channel.
                minValue = -1;
                maxValue = 4;
                break;
            case TIRE_PRESSURE_FL:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TirePressureFL_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TirePressureFL);
                unit = UnitSettings.Companion.getPressureSuffix();
                if (range != null) {
                    // Rounds the range outward to half steps. Example: 2.3..2.7 becomes 2..3 (see
                    // roundDown and roundUp).
                    minValue = roundDown(range.getMin());
                    maxValue = roundUp(range.getMax());
                }
                niceRange = false;
                break;
            case TIRE_PRESSURE_FR:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TirePressureFR_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TirePressureFR);
                unit = UnitSettings.Companion.getPressureSuffix();
                if (range != null) {
                    minValue = roundDown(range.getMin());
                    maxValue = roundUp(range.getMax());
                }
                niceRange = false;
                break;
            case TIRE_PRESSURE_RL:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TirePressureRL_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TirePressureRL);
                unit = UnitSettings.Companion.getPressureSuffix();
                if (range != null) {
                    minValue = roundDown(range.getMin());
                    maxValue = roundUp(range.getMax());
                }
                niceRange = false;
                break;
            case TIRE_PRESSURE_RR:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TirePressureRR_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TirePressureRR);
                unit = UnitSettings.Companion.getPressureSuffix();
                if (range != null) {
                    minValue = roundDown(range.getMin());
                    maxValue = roundUp(range.getMax());
                }
                niceRange = false;
                break;
            case PDK:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_PDKSport_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_PDKSport);
                unit = "";
                // The three mode channels use a fixed 0..6 range with 6 ticks. fillPlotData places
                // PDK at 4 or 5, PASM at 2 or 3, and transmission at 0 or 1.
                minValue = 0;
                maxValue = 6;
                ticks = 6;
                break;
            case PASM:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_PASM_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_PASM);
                unit = "";
                minValue = 0;
                maxValue = 6;
                ticks = 6;
                break;
            case TRANSMISSION:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Transmission_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Transmission);
                unit = "";
                minValue = 0;
                maxValue = 6;
                ticks = 6;
                break;
            case FRONT_SLIP:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_SlipFrontAxle_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_SlipFrontAxle);
                unit = App.getInstance().getString(R.string.analysis_percent_suffix);
                minValue = 0;
                break;
            case REAR_SLIP:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_SlipRearAxle_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_SlipRearAxle);
                unit = App.getInstance().getString(R.string.analysis_percent_suffix);
                minValue = 0;
                break;
            case TOTAL_SLIP:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Slip_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Slip);
                unit = App.getInstance().getString(R.string.analysis_percent_suffix);
                minValue = 0;
                break;
            case FUEL_CONSUMPTION:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_FuelConsumption_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_FuelConsumption);
                unit = App.getInstance().getString(R.string.analysis_liter_suffix);
                minValue = 0;
                break;
            case PERFORMANCE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Performance_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Performance);
                unit = App.getInstance().getString(R.string.analysis_percent_suffix);
                minValue = 0;
                break;
            case TIRE_TEMPERATURE_FL:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TireTemperatureFL_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TireTemperatureFL);
                unit = UnitSettings.Companion.getTemperatureSuffix();
                if (range != null) {
                    // Tire temperatures use the lap's own min and max when the range is present;
                    // otherwise they keep the constructor's values.
                    minValue = range.getMin();
                    maxValue = range.getMax();
                }
                break;
            case TIRE_TEMPERATURE_FR:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TireTemperatureFR_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TireTemperatureFR);
                unit = UnitSettings.Companion.getTemperatureSuffix();
                if (range != null) {
                    minValue = range.getMin();
                    maxValue = range.getMax();
                }
                break;
            case TIRE_TEMPERATURE_RL:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TireTemperatureRL_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TireTemperatureRL);
                unit = UnitSettings.Companion.getTemperatureSuffix();
                if (range != null) {
                    minValue = range.getMin();
                    maxValue = range.getMax();
                }
                break;
            case TIRE_TEMPERATURE_RR:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TireTemperatureRR_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_TireTemperatureRR);
                unit = UnitSettings.Companion.getTemperatureSuffix();
                if (range != null) {
                    minValue = range.getMin();
                    maxValue = range.getMax();
                }
                break;
            case OIL_TEMPERATURE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_OilTemperatur_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_OilTemperatur);
                unit = UnitSettings.Companion.getTemperatureSuffix();
                if (range != null) {
                    minValue = range.getMin();
                    maxValue = range.getMax();
                }

                // A flat, non-zero range is widened by 10 on each side, so 90..90 becomes 80..100.
                // A flat range at zero is left alone.
                if (minValue == maxValue && minValue != 0 && maxValue != 0) {
                    minValue -= 10;
                    maxValue += 10;
                }
                // Padding 5 is passed to TickCalculator only for the three fluid temperature
                // channels.
                padding = 5;
                break;
            case GEARBOX_TEMPERATURE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_GearboxTemperatur_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_GearboxTemperatur);
                unit = UnitSettings.Companion.getTemperatureSuffix();
                if (range != null) {
                    minValue = range.getMin();
                    maxValue = range.getMax();
                }

                if (minValue == maxValue && minValue != 0 && maxValue != 0) {
                    minValue -= 10;
                    maxValue += 10;
                }
                padding = 5;
                break;
            case COOLANT_TEMPERATURE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_CoolantTemperatur_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_CoolantTemperatur);
                unit = UnitSettings.Companion.getTemperatureSuffix();
                if (range != null) {
                    minValue = range.getMin();
                    maxValue = range.getMax();
                }

                if (minValue == maxValue && minValue != 0 && maxValue != 0) {
                    minValue -= 10;
                    maxValue += 10;
                }
                padding = 5;
                break;
            case POWER_OUTPUT:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_OutputPower_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_OutputPower);
                // These units are literal strings, not resources.
                unit = "Kw";
                if (range != null) {
                    minValue = range.getMin();
                    maxValue = range.getMax();
                }
                break;
            case TORQUE:
                shortLabel = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Torque_Short);
                label = App.getInstance().getString(R.string.Analysis_Telemetry_Label_Torque);
                unit = "Nm";
                if (range != null) {
                    minValue = range.getMin();
                    maxValue = range.getMax();
                }
                break;
            // Labelled with literal text and a symmetric range. fillPlotData feeds this channel
            // from the trip odometer getter.
            case DEBUG_TIME_DIFF:
                shortLabel = "Current time diff";
                label = "Current time diff";
                unit = "ms";
                applyRange(range);
                break;
        }

        // Tire pressures replace the unit-based format with one decimal, whatever createFormatter
        // chose.
        formatter = createFormatter(unit);
        if(signalType == TimeFormatter.TelemetryChannel.TIRE_PRESSURE_FL ||
                signalType == TimeFormatter.TelemetryChannel.TIRE_PRESSURE_FR  ||
                signalType == TimeFormatter.TelemetryChannel.TIRE_PRESSURE_RL  ||
                signalType == TimeFormatter.TelemetryChannel.TIRE_PRESSURE_RR ) {
            formatter = TimeFormatter.Formats.oneDecimalFormat;
        }

        // Computes the final ticks with the tick count, niceRange and padding as the cases above
        // left them.
        values = TickCalculator.computeTicks(minValue, maxValue, ticks, niceRange, padding);
        AppLogger.logDebug(signalType.name() + " " + values);

        if (!values.isEmpty()) {
            lastValue = values.get(values.size() - 1);
            firstValue = values.get(0);
        }
    }

    /**
     * Appends one point per sample to the series. A failure on a single sample is caught and only
     * that sample is dropped; the outer catch logs anything else. With reverse set, the y value
     * comes from the matched reference sample while x is still taken from the original sample, so
     * both laps share the current lap's timeline. A sample without a match is skipped.
     */
    private void fillPlotData(PointData series, List<DeprecatedVehicleData> data, boolean reverse) {
        try {
            for (DeprecatedVehicleData snapshot : data) {
                try {
                    Long lapTimestamp = snapshot.getLapTime();
                    if (recording != null) {
                        // Needs the recording's first lap. An empty lap list throws here, the
                        // inner catch swallows it, and every sample is then skipped.
                        lapTimestamp = snapshot.getCpuTimestamp() - recording.getLapList().get(0).getTimestampStart();
                    }
                    if (reverse) {
                        snapshot = lapMatcher.getReferenceMatches().get(snapshot);
                    }
                    if (snapshot == null)
                        continue;
                    switch (signalType) {
                        case STEERING_WHEEL_ANGLE:
                            series.add(lapTimestamp, snapshot.getSteeringWheelAngle() * getScale());
                            break;
                        case PEDAL_FORCE:
                            series.add(lapTimestamp, snapshot.getPedalForce() * getScale() * 100);
                            break;
                        case BREAK_PRESSURE:
                            // Braking pressure at or below 5 is plotted as 0.
                            if (snapshot.getBrakingPressure() > 5)
                                series.add(lapTimestamp, snapshot.getBrakingPressure() * getScale());
                            else
                                series.add(lapTimestamp, 0);
                            break;
                        case TIME_DELTA:
                            if (comparisonLap != null) {
                                // An empty matcher ends the whole fill with return, not just this
                                // sample, so the series stays as it was.
                                if (lapMatcher.isEmpty())
                                    return;

                                float value = lapMatcher.getDistance(snapshot) * getScale();
                                // The view model's inversion flag flips the sign of every delta
                                // point.
                                if (analysisViewModel.isTimeDeltaInverted()) {
                                    value *= -1;
                                }
                                series.add(lapTimestamp, value);
                            }
                            break;
                        case SPEED:
                            // The speed is converted to the chosen distance unit and made
                            // non-negative with abs.
                            float speed = UnitSettings.Companion.convertDistance(snapshot.getVehicleSpeed());
                            series.add(lapTimestamp, Math.abs(speed * getScale()));
                            break;
                        case ENGINE_SPEED:
                            series.add(lapTimestamp, snapshot.getEngineSpeed() * getScale());
                            break;
                        case GEAR:
                            // Gear -1 and a transmission string of "position_R" both plot at -2;
                            // any other gear plots as its number.
                            if (snapshot.getCurrentGear() == -1) {
                                series.add(lapTimestamp, -2 * getScale());
                            } else if (snapshot.getWpoCharismaTransmission() != null && snapshot.getWpoCharismaTransmission().equals("position_R")) {
                                series.add(lapTimestamp, -2 * getScale());
                            } else {
                                series.add(lapTimestamp, snapshot.getCurrentGear() * getScale());
                            }
                            break;
                        case LATITUDE_ACCELERATION:
                            series.add(lapTimestamp, snapshot.getLateralAcceleration() * getScale());
                            break;
                        case LONGITUDE_ACCELERATION:
                            series.add(lapTimestamp, snapshot.getLongitudinalAcceleration() * getScale());
                            break;
                        case OVER_UNDER_STEER:
                            float overSteer = 0;
                            float underSteer = 0;

                            // Both values are scaled by -100. The one with the larger magnitude
                            // wins, and oversteer wins a tie.
                            if (snapshot.getWpoOversteer() != null)
                                overSteer = -100 * snapshot.getWpoOversteer();

                            if (snapshot.getWpoUndersteer() != null)
                                underSteer = -100 * snapshot.getWpoUndersteer();

                            float wpo = 0;
                            if (Math.abs(overSteer) >= Math.abs(underSteer)) {
                                wpo = overSteer;
                            } else {
                                wpo = underSteer;
                            }

                            // The cast binds to wpo only, truncating toward zero before scaling.
                            // Example: oversteer 0.123 gives -12.3, understeer 0.05 gives -5, so
                            // -12.3 is picked and plotted as -12.
                            series.add(lapTimestamp, (int) wpo * getScale());
                            break;
                        case PSM: {
                            float psm;

                            // ESP state maps as follows: "idle" to 0, "operating" to 1, and
                            // "deactivated", null or any other text to -1.
                            if (snapshot.getEsp() != null && snapshot.getEsp().equals("deactivated"))
                                psm = -1;
                            else if (snapshot.getEsp() != null && snapshot.getEsp().equals("idle"))
                                psm = 0;
                            else if (snapshot.getEsp() != null && snapshot.getEsp().equals("operating"))
                                psm = 1;
                            else
                                psm = -1;

                            series.add(lapTimestamp, psm * getScale());
                            break;
                        }
                        case TIRE_PRESSURE_FL:
                            // Tire pressures are unit-converted but, unlike most channels, not
                            // multiplied by getScale.
                            series.add(lapTimestamp, UnitSettings.Companion.convertPressure(snapshot.getTyrePressureFL()));
                            break;
                        case TIRE_PRESSURE_FR:
                            series.add(lapTimestamp, UnitSettings.Companion.convertPressure(snapshot.getTyrePressureFR()));
                            break;
                        case TIRE_PRESSURE_RL:
                            series.add(lapTimestamp, UnitSettings.Companion.convertPressure(snapshot.getTyrePressureRL()));
                            break;
                        case TIRE_PRESSURE_RR:
                            series.add(lapTimestamp, UnitSettings.Companion.convertPressure(snapshot.getTyrePressureRR()));
                            break;
                        case PDK: {
                            float pdk;

                            // PDK plots 5 when the transmission string is non-null and either the
                            // motor string or the transmission string is "2" or "3"; otherwise it
                            // plots 4.
                            if ((snapshot.getWpoCharismaMotor() != null && snapshot.getWpoCharismaTransmission() != null && (snapshot.getWpoCharismaMotor().equals("2") || snapshot.getWpoCharismaMotor().equals("3")))
                                    || (snapshot.getWpoCharismaTransmission() != null && (snapshot.getWpoCharismaTransmission().equals("2") || snapshot.getWpoCharismaTransmission().equals("3"))))
                                pdk = 5;
                            else
                                pdk = 4;

                            series.add(lapTimestamp, pdk * getScale());
                            break;
                        }
                        case PASM: {
                            float pasm = 2;

                            // PASM plots 2 by default and 3 when the damper string is "3".
                            if (snapshot.getWpoCharismaDamper() != null && snapshot.getWpoCharismaDamper().equals("3"))
                                pasm = 3;

                            series.add(lapTimestamp, pasm * getScale());
                            break;
                        }
                        case TRANSMISSION: {
                            float transmission = 0;

                            // Transmission plots 1 only for the exact text "Semiautomatic", and 0
                            // otherwise.
                            if (snapshot.getGearSelection() != null && snapshot.getGearSelection().equals("Semiautomatic"))
                                transmission = 1;

                            series.add(lapTimestamp, transmission * getScale());
                            break;
                        }
                        case FRONT_SLIP: {
                            Float slipFrontLeft = snapshot.getLongitudinalSlipFrontLeft();
                            Float slipFrontRight = snapshot.getLongitudinalSlipFrontRight();

                            // A missing side adds no point at all, unlike a negative average,
                            // which adds 0.
                            if (slipFrontLeft == null || slipFrontRight == null)
                                continue;

                            // Mean of the two front wheels. Example: 4 and 6 give 5.
                            float slipFront = (slipFrontLeft + slipFrontRight) / 2;

                            // negative or NaN slip is plotted as 0
                            if(!(slipFront >= 0)) {
                                series.add(lapTimestamp, 0);
                            } else {
                                series.add(lapTimestamp, slipFront * getScale());
                            }

                            break;
                        }
                        case REAR_SLIP: {
                            Float slipRearLeft = snapshot.getLongitudinalSlipRearLeft();
                            Float slipRearRight = snapshot.getLongitudinalSlipRearRight();

                            if (slipRearLeft == null || slipRearRight == null)
                                continue;

                            // Mean of the two rear wheels; the same zero rule follows.
                            float slipRear = (slipRearLeft + slipRearRight) / 2;

                            // negative or NaN slip is plotted as 0
                            if(!(slipRear >= 0)) {
                                series.add(lapTimestamp, 0);
                            } else {
                                series.add(lapTimestamp, slipRear * getScale());
                            }

                            break;
                        }
                        case TOTAL_SLIP: {
                            Float slipFrontLeft = snapshot.getLongitudinalSlipFrontLeft();
                            Float slipFrontRight = snapshot.getLongitudinalSlipFrontRight();
                            Float slipRearLeft = snapshot.getLongitudinalSlipRearLeft();
                            Float slipRearRight = snapshot.getLongitudinalSlipRearRight();

                            if (slipFrontLeft == null || slipFrontRight == null || slipRearLeft == null || slipRearRight == null)
                                continue;

                            // Mean of all four wheels. Any missing wheel drops the sample.
                            float slip = (slipRearLeft + slipRearRight + slipFrontLeft + slipFrontRight) / 4;

                            // negative or NaN slip is plotted as 0
                            if(!(slip >= 0)) {
                                series.add(lapTimestamp, 0);
                            } else {
                                series.add(lapTimestamp, slip * getScale());
                            }

                            break;
                        }
                        case FUEL_CONSUMPTION:
                            series.add(lapTimestamp, snapshot.getFuelConsumption() * getScale());
                            break;
                        case PERFORMANCE:
                            series.add(lapTimestamp, snapshot.getPerfIndex() * getScale());
                            break;
                        case TIRE_TEMPERATURE_FL:
                            series.add(lapTimestamp, snapshot.getTyreTemperaturesFL() * getScale());
                            break;
                        case TIRE_TEMPERATURE_FR:
                            series.add(lapTimestamp, snapshot.getTyreTemperaturesFR() * getScale());
                            break;
                        case TIRE_TEMPERATURE_RL:
                            series.add(lapTimestamp, snapshot.getTyreTemperaturesRL() * getScale());
                            break;
                        case TIRE_TEMPERATURE_RR:
                            series.add(lapTimestamp, snapshot.getTyreTemperaturesRR() * getScale());
                            break;
                        case OIL_TEMPERATURE:
                            series.add(lapTimestamp, snapshot.getOilTemperature() * getScale());
                            break;
                        case GEARBOX_TEMPERATURE:
                            series.add(lapTimestamp, snapshot.getGearboxOilTemperature() * getScale());
                            break;
                        case COOLANT_TEMPERATURE:
                            series.add(lapTimestamp, snapshot.getCoolantTemperature() * getScale());
                            break;
                        case POWER_OUTPUT:
                            series.add(lapTimestamp, snapshot.getCurrentOutputPower() * getScale());
                            break;
                        case TORQUE:
                            series.add(lapTimestamp, snapshot.getCurrentTorque() * getScale());
                            break;
                        case DEBUG_TIME_DIFF:
                            series.add(lapTimestamp, snapshot.getTripOdometer() * getScale());
                            break;
                        // A null altitude adds no point. The double value is narrowed to float
                        // after scaling.
                        case ALTITUDE: {
                            if (snapshot.getAltitude() != null) {
                                float altitude = (float) (snapshot.getAltitude() * getScale());
                                series.add(lapTimestamp, altitude);
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // a sample that cannot be plotted is skipped
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Starts from the integer format. Time delta and g suffixes get two decimals, the pressure
     * suffix (from the stored preference) keeps integer, and the volume suffix gets two decimals.
     * Any other unit, including an empty one, stays integer. The chosen format then gets a comma
     * decimal separator.
     */
    private DecimalFormat createFormatter(String unit) {
        DecimalFormat formatter = TimeFormatter.Formats.integerFormat;

        // Format decimals depending on unit
        VehicleUnits.VolumeUnit volumeUnit = VehicleUnits.parseVolumeUnit(preferenceStore.getUnit("Volume"));
        // Both suffixes are derived from stored unit preferences so that they match the unit
        // strings configure assigns.
        String volumeSuffix = UnitLabels.volumeUnitSymbol(volumeUnit);
        VehicleUnits.PressureUnit pressureUnit = VehicleUnits.parsePressureUnit(preferenceStore.getUnit("Pressure"));
        String pressureSuffix = UnitLabels.pressureUnitSymbol(pressureUnit);
        // The first matching branch wins, so the pressure check runs before the volume check.
        if(unit.equals(App.getInstance().getResources().getString(R.string.analysis_time_delta_suffix)) ||
                unit.equals(App.getInstance().getResources().getString(R.string.analysis_g_suffix))) {
            formatter = TimeFormatter.Formats.twoDecimalFormat;

        } else if(unit.equals(pressureSuffix)) {
            // pressure keeps the integer format
        } else if(unit.equals(volumeSuffix)) {
            formatter = TimeFormatter.Formats.twoDecimalFormat;
        }

        // Uses the default locale's symbols with only the decimal separator replaced, so the
        // grouping and other symbols stay locale-dependent.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);
        return formatter;
    }

    /**
     * Rounds up to a half step at or above n, moving off whole numbers. Examples: 2.3 has ceil 3
     * and diff 0.7, so 2.5; 2.7 gives 3; 2.0 has diff 0, so 2.5; 2.5 gives 3.
     */
    private float roundUp(double n)
    {
        double d = Math.ceil(n);
        double diff = d - n;

        if(diff == 0) {
            d += 0.5;
        } else if(diff > 0.5) {
            d -= 0.5;
        }

        return (float) d;
    }

    /**
     * Rounds down to a half step. Examples: 2.7 has floor 2 and diff 0.7, so 2.5; 2.3 matches no
     * branch and gives 2; 2.0 has diff 0 and floor above 0.5, so 1.5.
     */
    private float roundDown(double n)
    {
        double d = Math.floor(n);
        double diff = n - d;

        if(diff == 0 && d > 0.5) {
            d -= 0.5;
        } else if(diff > 0.5) {
            d += 0.5;
        } else if(diff == 0) {
            d += 1.8;
        }

        return (float) d;
    }

    /**
     * Returns 1, so the multiplications by it in fillPlotData leave values unchanged.
     */
    public float getScale() {
        return 1;
    }

    public boolean hasComparisonLap() {
        return comparisonLap != null;
    }

    public boolean hasRecording() {
        return recording != null;
    }

    /**
     * False when the range could not be determined, as recorded in hasRange.
     */
    public boolean isValid() {
        return hasRange;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The color and style setters only store values; getDisplayColor and getAlternateColor read
     * the colors back.
     */
    public void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public void setPrimaryStyle(Series style) {
        primaryStyle = style;
    }

    public void setSecondaryStyle(Series style) {
        secondaryStyle = style;
    }

    public void setSecondaryColor(int color) {
        secondaryColor = color;
    }

    /**
     * Recomputes only the ticks and their first and last values from the given bounds; the
     * parameters shadow the fields, so minValue and maxValue keep their old values. On an empty
     * list, get throws, the exception is logged, and firstValue and lastValue keep their previous
     * values.
     */
    void updateValues(float minValue, float maxValue, boolean niceRange) {
        values = TickCalculator.computeTicks(minValue, maxValue, 5, niceRange, 0);
        AppLogger.logDebug(signalType.name() + " " + values);

        try {
            lastValue = values.get(values.size() - 1);
            firstValue = values.get(0);
        } catch (Exception e) {
            AppLogger.logWarningException(e);
        }
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    /**
     * Replaces the map that formatValue consults before numeric formatting.
     */
    void setLabelMap(LinkedHashMap<Float, String> labelMap) {
        this.labelMap = labelMap;
    }

    public TimeFormatter.TelemetryChannel getType() {
        return signalType;
    }

    /**
     * Enabled signals use primaryColor, or secondaryColor when the view model swaps colors.
     * Disabled signals use steel_grey, or steel_grey_50 when swapped. getAlternateColor returns
     * the opposite choice in each case.
     */
    public int getDisplayColor() {
        if (analysisViewModel.isColorSwapped()) {
            if (enabled) {
                return secondaryColor;
            } else {
                return App.getInstance().getColor(R.color.steel_grey_50);
            }
        } else {
            if (enabled) {
                return primaryColor;
            } else {
                return App.getInstance().getColor(R.color.steel_grey);
            }
        }
    }

    public LinkedHashMap<Float, String> getLabelMap() {
        return labelMap;
    }

    public Series getPrimaryStyle() {
        return primaryStyle;
    }

    public Series getSecondaryStyle() {
        return secondaryStyle;
    }

    /**
     * Plots the lap's samples without reverse lookup. The lap must be set; if a recording is also
     * set, x is measured from the recording's first lap.
     */
    public PointData createLapPlotData() {
        PointData data = new PointData();
        fillPlotData(data, lap.getVehicleDataList(), false);
        return data;
    }

    public DecimalFormat getFormatter() {
        return formatter;
    }

    public List<Float> getValues() {
        return values;
    }

    /**
     * Returns 0 when no last tick has been stored.
     */
    public float getLastValue() {
        if(lastValue == null) {
            return 0f;
        }
        return lastValue;
    }

    public float getFirstValue() {
        // Returns 0 both before any tick has been computed and when the first tick is exactly 0.
        if(firstValue == null || firstValue == 0) {
            return 0f;
        }
        return firstValue;
    }

    public int getIndex() {
        return signalIndex;
    }

    public int getAlternateColor() {
        if (analysisViewModel.isColorSwapped()) {
            if (enabled) {
                return primaryColor;
            } else {
                return App.getInstance().getColor(R.color.steel_grey);
            }
        } else {
            if (enabled) {
                return secondaryColor;
            } else {
                return App.getInstance().getColor(R.color.steel_grey_50);
            }
        }
    }

    /**
     * Returns null without a comparison lap. It reads the current lap's samples; when the view
     * model says the current lap is not the reference, each sample is swapped for its matched
     * comparison sample. Otherwise it plots the same data as createLapPlotData.
     */
    public PointData createComparisonPlotData() {
        if (comparisonLap == null)
            return null;

        PointData replayData = new PointData();
        fillPlotData(replayData, lap.getVehicleDataList(), !analysisViewModel.isCurrentLapReference());
        return replayData;
    }

    float getMax() {
        return maxValue;
    }

    float getMin() {
        return minValue;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return "Signal{type=" + signalType + "}";
    }

    /**
     * Requires a recording, which only the recording constructor sets.
     */
    public PointData createPlotData() {
        PointData data = new PointData();
        fillPlotData(data, recording.getVehicleDataList(), false);
        return data;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A labelMap entry for the exact value wins. Otherwise the value is formatted, followed by a
     * space and the unit when the unit is non-empty; for TORQUE the number is followed by " Nm".
     * Formatting a null value that has no mapping throws.
     */
    public String formatValue(Float value) {
        String mapped = labelMap.get(value);
        if (mapped == null) {
            if (unit.isEmpty()) {
                return formatter.format(value);
            } else {
                return formatter.format(value) + " " + unit;
            }
        } else {
            return mapped;
        }
    }

    /**
     * Builds a signal for a lap and an optional comparison lap. Both colors are looked up, and
     * only the maximum is taken from the lap's range; the minimum comes later from configure. A
     * null range clears hasRange and is passed to configure as null. When the lap itself is null,
     * a fresh MinMax is passed instead.
     */
    public Signal(int signalIndex, TimeFormatter.TelemetryChannel signalType, Lap lap, Lap comparisonLap) {
        App.getInstance().getTrackImporter().inject(this);
        this.signalIndex = signalIndex;
        this.signalType = signalType;
        primaryColor = carRepository.findColor(signalType, false);
        secondaryColor = carRepository.findColor(signalType, true);
        this.lap = lap;
        this.comparisonLap = comparisonLap;
        Lap.MinMax range = new Lap.MinMax();
        if (lap != null) {
            range = lap.getMinMaxMap().get(signalType);
            if (range != null) {
                maxValue = range.getMax();

                if (comparisonLap != null) {
                    // A comparison lap with an empty min/max map is loaded first, so that its
                    // range can be merged.
                    if (comparisonLap.getMinMaxMap().size() == 0) {
                        comparisonLap.loadData();
                    }

                    Lap.MinMax comparisonRange = comparisonLap.getMinMaxMap().get(signalType);
                    if (comparisonRange != null) {
                        // The axis maximum covers both laps. Example: lap max 180 and comparison
                        // max 195 give 195.
                        maxValue = Math.max(comparisonRange.getMax(), maxValue);
                    }
                }
            } else {
                hasRange = false;
            }
        }

        // TIME_DELTA validity depends only on whether a comparison lap exists; its range is
        // computed later in configure.
        if (signalType == TimeFormatter.TelemetryChannel.TIME_DELTA) {
            if (comparisonLap == null) {
                hasRange = false;
            }
        } else {
            if (maxValue == Float.MIN_VALUE && minValue == Float.MAX_VALUE) {
                hasRange = false;
            }
        }
        // The initial enabled state comes from the view model's toggled set, as in the recording
        // constructor.
        enabled = !analysisViewModel.getToggledSignalIds().contains(signalIndex);

        // Must run before configure, since the TIME_DELTA branch reads lapMatcher.
        if (comparisonLap != null) {
            CacheManager cacheManager = CacheManager.Companion.getInstance(App.getInstance());
            lapMatcher = cacheManager.prepareDelta(lap, comparisonLap);
        }

        // Uses niceRange true and 5 ticks, which configure may override per channel.
        configure(signalType, lap, comparisonLap, true, 5, range);
    }

    /** Whether the signal has a label text to show. */
    public boolean hasLabels() {
        // False for channels that no case labels, such as ALTITUDE in configure, and for recording
        // signals outside the three channels that constructor labels.
        return label != null && !label.isEmpty();
    }

    /** Whether the axis has tick values to label. */
    public boolean hasTickLabels() {
        return !values.isEmpty();
    }

    /**
     * Changes only the data source for plotting; range, ticks and matcher stay as constructed.
     */
    public void setLap(Lap lap) {
        this.lap = lap;
    }

    /**
     * Changes hasComparisonLap and whether createComparisonPlotData returns data. The matcher, the
     * range and smoothedDelta stay as constructed.
     */
    public void setReferenceLap(Lap referenceLap) {
        this.comparisonLap = referenceLap;
    }
}
