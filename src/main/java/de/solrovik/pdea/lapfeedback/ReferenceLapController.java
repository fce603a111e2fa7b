/*
 * Keeps a reference lap for the live session and turns each position update into comparison deltas
 * against it. A LiveManager must be given through setSession, and the PreferenceStore injected,
 * before updateActiveReferenceLap or onLocationData run, since both read them directly.
 * updateActiveReferenceLap picks the lap by the stored reference mode and hands it to
 * cacheReferenceLapAsync, which loads the lap's data later on the app handler. onLocationData
 * computes the distance into the current lap and passes it to publishDelta, which posts a
 * VehicleSample through LiveEvents.
 */
package de.solrovik.pdea.lapfeedback;

import android.location.Location;

import de.solrovik.pdea.App;
import de.solrovik.pdea.export.LapController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.live.ComparisonTarget;
import de.solrovik.pdea.live.LiveEvents;
import de.solrovik.pdea.live.VehicleSample;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Gps;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Track;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

import java.util.Objects;

public class ReferenceLapController implements LapController {

    /**
     * Lap compared against; when it is null, publishDelta returns early for location-only updates.
     */
    private Lap referenceLap;

    /**
     * Package-private so ReferenceLapController_MembersInjector can assign it.
     */
    PreferenceStore settings;

    private LiveManager session;

    /**
     * Mode last read from settings; only updateActiveReferenceLap writes it.
     */
    private ComparisonTarget referenceMode;

    /**
     * Most recent non-null reference sample found by lap time; publishDelta falls back to it for
     * the distance gap when the lap-time lookup yields null. It is cleared whenever a new
     * reference is cached.
     */
    private DeprecatedVehicleData lastVehicleData = null;

    /**
     * Reads the field when the posted task runs, not when it was posted, so it loads whichever lap
     * is current then, or nothing if the lap was reset meanwhile.
     */
    private void loadLapData() {
        Lap lap = referenceLap;
        if (lap != null) {
            lap.loadData();
        }
    }

    /**
     * True only when both sides have a track id and the ids are equal; any null along the chain
     * gives false.
     */
    private boolean isSameTrack(Lap lap, Track track) {
        return lap != null && lap.getRecording() != null && lap.getRecording().getTrack() != null
                && track != null && track.getId() != null
                && track.getId().equals(lap.getRecording().getTrack().getId());
    }

    /**
     * Computes time deltas over the lap and the sector, the lap-distance gap between reference
     * samples, and the speed difference in km/h, converting the Android speed from m/s with the
     * factor 3.6.
     */
    private void publishDelta(DeprecatedVehicleData vehicleData, Location location, Float lapDistance) {
        try {
            System.currentTimeMillis();

            boolean postUpdate = false;

            DeprecatedVehicleData referenceData;
            long deltaCurrent = 0;

            DeprecatedVehicleData activeReferenceData;
            long deltaLastGap = 0;
            float deltaLapDistanceGap = 0;
            float deltaSpeedLastGap = 0;
            boolean isLastGap = false;

            if (vehicleData == null && (session.getCurrentSector() == null || session.getLap() == null || session.getLap().getTimestampStart() == null || session.getCurrentSector().getTimestampStart() == null
                    || referenceLap == null || location == null || lapDistance == null)) {
                // without start timestamps, a reference lap and a position there is nothing to compare
                return;
            }

            long timestampNow = System.currentTimeMillis();
            // Without a vehicle sample, times come from the start timestamps, e.g. now 100500 and
            // a lap start of 38500 give a lap time of 62000 ms.
            long lapTimeCurrent = vehicleData != null ? vehicleData.getLapTime() : timestampNow - session.getLap().getTimestampStart();
            long sectorTimeCurrent = vehicleData != null ? vehicleData.getSectorTime() : timestampNow - session.getCurrentSector().getTimestampStart();
            Gps gps;
            if (vehicleData == null) {
                gps = new Gps();
                gps.setLocation(location);
            } else {
                gps = vehicleData.getGps();
            }
            // The Gps is stamped with lapDistance before it is used for the position lookup.
            gps.setLapDistance(lapDistance);

            referenceData = referenceLap.getVehicleDataByGps(gps);
            activeReferenceData = referenceLap.getVehicleDataByLapTime(lapTimeCurrent);

            // Normal case: e.g. 62000 ms now against 61500 ms for the position-matched reference
            // sample gives a delta of +500; the distance gap is that sample's lap distance minus
            // the distance of the reference sample at the same lap time, e.g. 1200 - 1230 = -30.
            if (referenceData != null && activeReferenceData != null) {
                deltaCurrent = lapTimeCurrent - referenceData.getLapTime();
                deltaLastGap = sectorTimeCurrent - referenceData.getSectorTime();
                deltaLapDistanceGap = referenceData.getLapDistance() - activeReferenceData.getLapDistance();
                deltaSpeedLastGap = location.getSpeed() * 3.6f - referenceData.getLocation().getSpeed() * 3.6f;
                isLastGap = false;
                postUpdate = true;
            } else {
                // Lap-time lookup failed: the last sample it returned stands in for the distance
                // gap, and the update is flagged with isLastGap.
                if (referenceData != null && lastVehicleData != null && lastVehicleData.getLapDistance() != null && referenceData.getLapDistance() != null) {
                    try {
                        deltaCurrent = lapTimeCurrent - referenceData.getLapTime();
                        deltaLastGap = sectorTimeCurrent - referenceData.getSectorTime();
                        deltaLapDistanceGap = referenceData.getLapDistance() - lastVehicleData.getLapDistance();
                        deltaSpeedLastGap = location.getSpeed() * 3.6f - referenceData.getLocation().getSpeed() * 3.6f;
                        isLastGap = true;
                        postUpdate = true;
                    } catch (Exception e) {
                        AppLogger.logErrorWithException(e.getMessage(), e);
                        isLastGap = true;
                    }
                }
            }

            // Updated after the deltas, so the fallback above always uses the sample from an
            // earlier call.
            if (activeReferenceData != null) {
                lastVehicleData = activeReferenceData;
            }

            // Nothing is posted when neither branch produced deltas.
            if (postUpdate) {
                LiveEvents.instance.postReferenceUpdate(new VehicleSample(
                        isLastGap,
                        deltaCurrent,
                        deltaLastGap,
                        deltaLapDistanceGap,
                        deltaSpeedLastGap,
                        referenceData,
                        activeReferenceData));
            }
        } catch (Exception e) {
            // Any failure is logged and the update dropped, so no exception reaches the caller.
            AppLogger.logException(e);
        }
    }

    @Override
    public void resetReferenceLap() {
        AppLogger.logDebug("resetReferenceLap");
        referenceLap = null;
    }

    @Override
    public void updateActiveReferenceLap(Recording activeRecording, Long timestamp) {
        AppLogger.logDebug("updateActiveReferenceLapAndCacheAsync: " + activeRecording);
        if (activeRecording == null) {
            AppLogger.logDebug("updateActiveReferenceLapAndCacheAsync recording must not be null");
            return;
        }
        Track track = activeRecording.getTrack();

        // A track with no known length is being recorded for the first time, so the session's
        // reference is cleared; this controller's own referenceLap is left as it is.
        if (track != null && track.getTrackLength() == null) {
            session.setReferenceLap(null);
            AppLogger.logDebug("Recording a new track, there cannot be any ghost yet, resetting the ghost");
            return;
        }

        // The mode is looked up for the session's track, not the recording's.
        referenceMode = settings.getReferenceMode(session.getTrack());

        Lap newReferenceLap = null;

        AppLogger.logDebug("referenceMode: " + referenceMode);
        switch (referenceMode) {
            case BEST_LAP:
                // BEST_LAP: fastest valid lap of the session's recording.
                newReferenceLap = session.getRecording().getFastestValidLap();
                this.referenceLap = newReferenceLap;
                AppLogger.logDebug("load reference for BEST_LAP: " + referenceLap);
                if (referenceLap != null) {
                    this.cacheReferenceLapAsync(referenceLap);
                }
                break;
            case SELECTED_LAP:
                // SELECTED_LAP: the session's chosen lap is used only if it lies on the session's
                // track, otherwise there is no reference; with no choice at all, the first lap of
                // the recording is taken.
                if (session.hasReferenceLap()) {
                    Lap selected = session.getReferenceLap();
                    if (selected != null && isSameTrack(selected, session.getTrack())) {
                        newReferenceLap = selected;
                        this.referenceLap = newReferenceLap;
                    } else {
                        this.referenceLap = null;
                    }
                } else {
                    if (session.getRecording().getLapList().size() > 0) {
                        Lap lapHopefullyTheFirstMostLikely = session.getRecording().getLapList().get(0);
                        if (lapHopefullyTheFirstMostLikely != null) {
                            newReferenceLap = lapHopefullyTheFirstMostLikely;
                            this.referenceLap = newReferenceLap;
                        }
                        AppLogger.logDebug("Fixed ghost but not set, first lap will be taken, id: " + (referenceLap != null ? referenceLap.getId() : "null - no active ghost"));
                    }
                }
                AppLogger.logDebug("load reference for SELECTED_LAP: " + referenceLap);
                if (referenceLap != null) {
                    this.cacheReferenceLapAsync(referenceLap);
                }
                break;
            case MY_BEST_LAP:
                // MY_BEST_LAP: fastest valid lap of the track; with no track the previous
                // referenceLap is kept and, if set, cached again.
                Track currentTrack = session.getTrack();
                if (currentTrack != null) {
                    newReferenceLap = currentTrack.getFastestValidLap();
                    this.referenceLap = newReferenceLap;
                }
                AppLogger.logDebug("load reference for MY_BEST_LAP: " + referenceLap);
                if (referenceLap != null) {
                    this.cacheReferenceLapAsync(referenceLap);
                }
                break;
            // Any other mode leaves referenceLap unchanged and caches nothing.
            default:
                break;
        }
    }

    @Override
    public void setSession(LiveManager currentSession) {
        session = currentSession;
    }

    @Override
    public Lap getReferenceLap() {
        return referenceLap;
    }

    @Override
    public void clearReferenceLap() {
        // Forgets only the fallback sample; the reference lap stays.
        AppLogger.logDebug("clearReferenceLap");
        lastVehicleData = null;
    }

    @Override
    public void onLocationData(DataObject dataObject) {
        // Requires a Location in objectValue and a current lap with a start distance; doubleValue
        // is taken as the total distance travelled.
        if (dataObject != null && dataObject.objectValue != null && session.getLap() != null && session.getLap().getLapDistanceStart() != null) {
            Lap currentLap = session.getLap();
            // E.g. a total of 15320.0 and a lap start at 14100 give 1220 into the lap.
            float lapDistance = ((float) dataObject.doubleValue - currentLap.getLapDistanceStart());
            Location location = (Location) dataObject.objectValue;

            publishDelta(null, location, lapDistance);
        }
    }

    /**
     * Resets the lap's sample list, makes it the reference and clears lastVehicleData so the
     * fallback gap never mixes in samples from the previous reference; loading is posted to the
     * app handler and happens after this returns.
     */
    public void cacheReferenceLapAsync(Lap referenceLap) {
        // Throws NullPointerException for a null lap.
        Objects.requireNonNull(referenceLap, "cacheReferenceLapAsync-> reference must not be null");

        referenceLap.resetVehicleDataList();
        this.referenceLap = referenceLap;
        lastVehicleData = null;

        App.getInstance().getHandler().post(() -> {
            loadLapData();
        });

        AppLogger.logDebug("prepare Lap -> CacheManager.load(" + referenceLap + ")");
    }
}
