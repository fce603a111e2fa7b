/*
 * Turns a live session's vehicle and GPS data into a stored recording of laps and sectors. Lap
 * boundaries come either from GPS crossings of the track's start, sector and finish markers, or
 * from the vehicle's lap trigger signals. The car connection manager hands every data object to
 * handlePersistence. That method routes lap timer values to handleLapTriggerSignal and geolocation
 * to handleLocationUpdate, which open and close laps and sectors through startLap, startSector,
 * endSector and endLap, and it feeds every object to the VehicleDataCreator. Lap and sector
 * storage only works between startRecording and endRecording (or endRecordingAndDelete), because
 * those methods return early while recordingActive is false.
 */
package de.solrovik.pdea.lapfeedback;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.Flags;
import de.solrovik.pdea.cache.CacheManager;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LapController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.device.connection.DeviceConnection;
import de.solrovik.pdea.live.ComparisonTarget;
import de.solrovik.pdea.live.LiveEvent;
import de.solrovik.pdea.live.LiveEvents;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Gps;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Sector;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackDao;
import de.solrovik.pdea.store.model.TrackMarker;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.ui.live.LiveConnectionNotifier;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.BackgroundExecutor;
import de.solrovik.pdea.util.LocationUtils;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.util.VehicleUnits;
import de.solrovik.pdea.camera.ble.ExternalCameraUtils;
import de.solrovik.pdea.common.media.VideoController;
import de.solrovik.pdea.common.media.VideoFileChecker;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IPersistenceHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.DravozoHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.IDeviceHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Verantwortlich für die Erkennung von Runden und die Zuordnung von Fahrzeugdaten zu diesen Runden.
 */
public class RecordingManager implements LiveManager, IPersistenceHandler, VehicleDataCreator.RecordingListener {
    /**
     * Static, so one map is shared by every instance, keyed by lap id. In this class entries are
     * only ever removed, through clearVehicleData when endRecording drops a short final lap.
     */
    private final static ConcurrentHashMap<Long, LinkedList<DeprecatedVehicleData>> vehicleDataCache = new ConcurrentHashMap<>();
    /**
     * Detects marker crossings in geolocation objects. startRecording gives it the track, each
     * newly created marker is locked into it, hasPassedMarker can mark a new lap invalid, and
     * onRecordingEnd resets it.
     */
    private final MarkerMatcher markerMatcher = new MarkerMatcher();
    /**
     * Text to speech is initialised in startRecording and announces each lap closed by endLap.
     */
    private final LapSpeechAnnouncer lapAnnouncer = new LapSpeechAnnouncer();
    /**
     * The connection manager singleton, fetched once; the constructor registers this instance as
     * its persistence handler, so incoming data objects reach handlePersistence.
     */
    private final CarConnectManager carConnectManager;
    /**
     * These package-private collaborators are never assigned in this class and must be set from
     * outside before use: startRecording dereferences vehicleConfig, lapSettings, signalSource and
     * referenceLapTracker, and onRecordingEnd uses videoStorage.
     */
    ConnectionController vehicleConfig;
    PreferenceStore lapSettings;
    VehicleSession signalSource;
    LapController referenceLapTracker;
    VideoFileChecker videoStorage;
    /**
     * The session's recording; created and inserted by startRecording, and set back to null when
     * it is deleted.
     */
    private Recording recording;
    /**
     * The track being driven; set through prepareTrack or createNewTrack and handed to the
     * recording and the marker matcher in startRecording.
     */
    private Track track;
    /**
     * True while the track is being recorded for the first time. During that time GPS points are
     * stored for it and its length is taken from the first lap. createNewTrack or startRecording
     * sets it, the latter for a track with no foreign key and no GPS points. The second lap in
     * recordTrackPoint, onLapEnd, prepareTrack and deleteUnsavedTrack each clear it.
     */
    private boolean newTrackCreated;
    /**
     * Set by onRecordingEnd and endRecordingAndDelete; while it is true handlePersistence drops
     * every data object. startRecording clears it.
     */
    private boolean recordingFinished;
    /**
     * Gate for startLap, startSector, endSector and endLap, which return early without it. It is
     * true from startRecording until endRecording, endRecordingAndDelete or pause.
     */
    private boolean recordingActive;
    private VideoController videoRecorder;
    /**
     * Only set from lapSettings in prepareTrack when the reference mode is SELECTED_LAP, or
     * through setReferenceLap. endLap and resetReferenceLap use the tracker's own reference lap
     * instead.
     */
    private Lap referenceLap;
    /**
     * The lap in progress, or the last one ended; startLap replaces it and endRecording may delete
     * it and set it to null.
     */
    private Lap lap;
    private boolean inLap;
    private boolean sectorActive;
    /**
     * Number of laps started in this recording and the lap number given to the next; sector line
     * crossings are ignored while it is 0.
     */
    private Integer lapCounter = 0;
    /**
     * The sector that endSector closes; startSector replaces it.
     */
    private Sector currentSector;
    /**
     * Number for the next sector and marker. startLap resets it to 1, and updateMarkerNumber and
     * incrementMarkerNumber advance it. A start line crossing gives sector 1 and leaves 2, so the
     * next sector line opens sector 2.
     */
    private int sectorNumber = 1;
    /**
     * Timestamp of the last time lastLocation was passed to the reference lap tracker;
     * handlePersistence keeps at least 200 between forwards.
     */
    private long lastPersistenceTime = 0;
    /**
     * Latest geolocation object seen at 7 km/h or more during a recording; handleLapTrigger
     * interpolates the lap trigger's crossing within it. The parameter of the same name in
     * handleLapTrigger shadows it.
     */
    private DataObject geoLocationDataObject;
    /**
     * When true, setVideoRecorder starts the recording as soon as a recorder arrives;
     * startRecording clears it.
     */
    private boolean startPending;

    /**
     * Most recent geolocation object, stored at the end of handleLocationUpdate whatever the
     * speed. endRecording uses it for the length of an unfinished lap, onRecordingEnd uses it for
     * the distance from the start line, and handlePersistence uses it for reference lap updates.
     */
    private DataObject lastLocation;
    /**
     * Follows the lap-timer-running signal. While true, marker crossings no longer start or end
     * laps and the lap trigger does instead; while false, handleLapTriggerSignal ignores every
     * signal.
     */
    private boolean lapTriggerEnabled;
    /**
     * This holds the vehicle's lap number at the crossing where the current lap started; a higher
     * number ends it.
     */
    private int lapTriggerValue = 0;
    /**
     * Created lazily by the first startLap, with this instance passed for both constructor
     * arguments. Later it is cleared and reused, never discarded.
     */
    private VehicleDataCreator vehicleDataCreator;
    /**
     * Obtained in startRecording and stopped when the recording ends or is deleted.
     */
    private LiveConnectionNotifier liveView;
    // whether a live session runs, waiting for or during a recording
    private boolean active;

    /**
     * Registering here means data objects arrive from construction on, before any recording; the
     * lap and sector methods then do nothing because recordingActive is still false.
     */
    protected RecordingManager() {
        this.carConnectManager = CarConnectManager.getInstance();
        this.carConnectManager.setPersistenceHandler(this);
    }

    /**
     * setzt die aufzeichnung der referenzrundenverwaltung neu, wenn keine referenzrunde vorliegt oder sie nicht zur aktuellen runde passt
     */
    private void resetReferenceLap() {
        // Reloads the tracker for the current recording when it has no reference lap, or when its
        // reference lap's id differs from the current lap's id. A reference lap with id 7 against
        // lap 9 reloads, and lap 7 against lap 7 does not. With a reference lap present and no
        // current lap, nothing happens.
        LapController rl = referenceLapTracker;
        if (rl.getReferenceLap() == null || rl.getReferenceLap() != null && lap != null && !rl.getReferenceLap().getId().equals(lap.getId()))
            rl.updateRecording(recording, null);
    }

    /**
     * leert den cache für bereits gesammelte fahrzeugdaten innerhalb einer runde
     *
     * @param lap die runde für die der cache gelöscht werden soll
     */
    private void clearVehicleData(Lap lap) {
        AppLogger.logDebug("clear cached vehicle data for: " + lap);
        // A null lap only logs and removes nothing.
        if (lap != null) vehicleDataCache.remove(lap.getId());
    }

    /**
     * löscht die fahrzeugdatenverwaltung für die aufzeichnung
     */
    private void clearVehicleDataCreator() {
        AppLogger.logDebug("clearVehicleDataCreator");
        if (vehicleDataCreator != null) vehicleDataCreator.clear();
    }

    /**
     * aktualisiert die staatszugehörigkeit zur strecke
     *
     * @param t die strecke
     */
    private void updateTrackCountry(Track t) {
        // The lookup runs on the background executor because Geocoder.getFromLocation blocks. The
        // track must already have a start marker, which createStartMarker ensures by inserting it
        // and resetting the marker list first. Without a returned address the country code stays
        // as it was, but the track is still updated and refreshed. An IOException is only logged.
        BackgroundExecutor.getExecutor().execute(() -> {
            Location startMarkerLocation = LocationUtils.createLocationFromGps(t.getStartMarker().toGps());
            if (startMarkerLocation == null) return;
            try {
                List<Address> addresses = new Geocoder(App.getInstance()).getFromLocation(startMarkerLocation.getLatitude(), startMarkerLocation.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) t.setCountryCode(addresses.get(0).getCountryCode());
                t.update();
                t.refresh();
            } catch (IOException ex) {
                AppLogger.logDebug(ex.getMessage());
            }
        });
    }

    /**
     * trägt die zwischengespeicherten fahrzeugdaten im hintergrund ein
     *
     * @param _lap der zeitstempel, zu dem die fahrzeugdaten eingetragen werden
     */
    private void fillVehicleDataAsync(Long _lap) {
        // Despite its name the argument is the timestamp at which the snapshot of current values
        // is stored.
        BackgroundExecutor.getExecutor().execute(() -> {
            fillVehicleDataWithCache(_lap);
        });
    }

    /**
     * gibt die Streckenlänge
     *
     * @param rec Aufnahme der die Streckenlänge entnommen werden soll
     * @return Streckenlänge
     */
    private Double trackLengthOf(Recording rec) {
        // Yields null unless the recording, its track and the track length are all present; endLap
        // skips the length check on null.
        return rec != null && rec.getTrack() != null && rec.getTrack().getTrackLength() != null ? rec.getTrack().getTrackLength() : null;
    }

    /**
     * triggert einen rundenwechsel im zuge eines laptriggers etwas kompliziert, erfolgt aber zeitsynchron
     *
     * @param geoLocationDataObject der laptrigger-datensatz mit der aktuellen rundennummer
     * @param signalDataObject      der vorherige laptimer-datensatz, oder null
     */
    private void handleLapTrigger(DataObject geoLocationDataObject, DataObject signalDataObject) {
        // The parameter is the lap number object, while this log line prints the field, the latest
        // GPS object.
        AppLogger.logDebug("geoLocationDataObject: " + this.geoLocationDataObject);
        // match lap time end to time where reference geo location was recorded:
        // subtract the time between current time and geoLocationDataObject.timestamp.
        long matchTime = signalDataObject == null ? geoLocationDataObject.timestamp : (signalDataObject.timestamp - (long) signalDataObject.doubleValue);
        // Finds the position and distance at the match time inside the latest GPS object; when
        // that gives null the crossing is dropped and lap state does not change.
        DataObject matched = LocationInterpolator.withTime(this.geoLocationDataObject, matchTime);
        AppLogger.logDebug("matched: " + matched);
        if (matched == null) return;

        if (isInLap()) {
            // The lap only ends once the vehicle's lap number exceeds the value stored when the
            // lap was entered. Equal or lower numbers are ignored. The next lap starts at the same
            // crossing one time unit later, so that it never shares a timestamp with the closing
            // lap. findSectorAt and isInLapAt use inclusive bounds on both ends.
            if ((int) geoLocationDataObject.doubleValue > lapTriggerValue) {
                AppLogger.logDebug("end lap over LapTrigger");
                AppLogger.logDebug(String.format(Locale.getDefault(), "lapTimeEnd: %d", matched.timestamp));
                endSector(matched.timestamp);
                // endLap runs before END_TRACK is posted, so on a new track the track length from
                // this lap has already been stored when listeners react.
                endLap(matched.timestamp, matched.doubleValue);
                if (isNewTrackCreated())
                    LiveEvents.instance.postEvent(LiveEvent.LiveEventState.END_TRACK);
                // Stored before the next lap starts, so that lap ends only on a still higher
                // number: after closing at 4, a repeated 4 is ignored and 5 ends the next lap.
                lapTriggerValue = (int) geoLocationDataObject.doubleValue;
                startLapAt(LocationInterpolator.withTime(matched, matched.timestamp + 1));
            }
        } else {
            // On the first crossing seen outside a lap, the current number becomes the base that a
            // later number must exceed.
            lapTriggerValue = (int) geoLocationDataObject.doubleValue;
            // A new track without a start line yet gets it from the screen that adds it, which
            // also starts the lap there; any other track starts the lap at this crossing.
            if (isNewTrackCreated() && track.getStartMarker() == null)
                LiveEvents.instance.postEvent(LiveEvent.LiveEventState.SET_START_FINISH);
            else startLapAt(matched);
        }
    }

    /**
     * startet an einer vom laptrigger erkannten überfahrt eine runde mit ihrem ersten sektor
     *
     * @param at die überfahrt
     */
    private void startLapAt(DataObject at) {
        // The crossing's object value must be a Location. Unlike a start line crossing, no marker
        // is numbered here: incrementMarkerNumber only moves sectorNumber from 1 to 2 after sector
        // 1 opens. startLap itself sets inLap.
        startLap(at.timestamp, at.doubleValue, (Location) at.objectValue);
        startSector(at.timestamp, at.doubleValue, (Location) at.objectValue);
        incrementMarkerNumber();
        setSectorActive(true);
    }

    /**
     * gibt zurück ob der laptrigger momentan verwendet wird
     *
     * @return ob der laptrigger momentan verwendet wird
     */
    private boolean isLapTriggerActive() {
        return lapTriggerEnabled;
    }

    /**
     * gibt zurück ob zum jetzigen zeitpunkt eine offene runde vorliegt
     *
     * @return ob noch eine runde offen ist
     */
    private boolean hasOpenLap() {
        // Open means recording is running and the current lap has a start but no end;
        // handleLapTriggerSignal only ends the recording in that case.
        return recordingActive && lap != null && lap.getTimestampStart() != null && lap.getTimestampEnd() == null;
    }

    /**
     * stoppt und beendet den videorecorder
     */
    private void stopVideoRecording() {
        // Runs on the main handler 500 after endRecording, stopping the recording first and then
        // the recorder.
        videoRecorder.stopRecording();
        videoRecorder.stopRecorder();
    }

    /**
     * löscht die aufzeichnung und meldet ihr ende
     *
     * @param forTime      der endzeitpunkt der aufzeichnung
     */
    private void deleteRecordingAndEnd(Long forTime) {
        // Runs on the background executor from endRecording. recording is set to null before
        // notifyRecordingEnded, so the END_RECORDING event keeps its false flag; a newly created
        // track is removed as well.
        recording.deleteCascade();
        recording = null;
        deleteUnsavedTrack();
        notifyRecordingEnded(forTime, false);
    }

    /**
     * stoppt und entsorgt den videorecorder
     */
    private void discardVideoRecording() {
        // Posted 500 after endRecordingAndDelete, with the same two stop calls as
        // stopVideoRecording.
        videoRecorder.stopRecording();
        videoRecorder.stopRecorder();
    }

    /**
     * löscht eine aufgezeichnete fahrt mitsamt allen verknüpften daten
     */
    private void deleteRecordingInBackground() {
        // Runs on the background executor. The deleted recording is posted in the event before the
        // field is cleared, and the current lap is dropped with it.
        AppLogger.logDebug("execute delete record");
        recording.deleteCascade();
        LiveEvents.instance.postRecordingEvent(LiveEvent.LiveEventState.RECORDING_DELETED, recording);
        recording = null;
        lap = null;
    }

    /**
     * trägt die aktuellen fahrzeugwerte zum angegebenen zeitpunkt in die fahrzeugdaten ein
     *
     * @param recordingStartTimestamp der zeitpunkt, zu dem die werte eingetragen werden
     */
    private void fillVehicleDataWithCache(Long recordingStartTimestamp) {
        // Stores a snapshot of the current values at one timestamp, so the vehicle data starts
        // with a full set of values. Base signals are always added, then the new-vehicle set or
        // the legacy set, chosen by vehicleConfig.isNewVehicle. If the creator does not exist yet,
        // as before the first startLap of a manager, nothing is stored. An exception stops the
        // remaining adds and is only logged.
        try {
            // A local that shadows the field; both refer to the same singleton.
            CarConnectManager carConnectManager = CarConnectManager.getInstance();
            if (vehicleDataCreator == null) return;
            AppLogger.logDebug("start fillVehicleDataWithCache");

            vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_1));
            vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_2));
            vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_3));
            vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_4));
            vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_5));
            vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_6));
            vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_7));
            vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_8));

            vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_9));
            vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_10));

            if (vehicleConfig.isNewVehicle()) {
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_1));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_2));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_3));

                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_4));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_5));

                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_6));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_7));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_8));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_9));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_10));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_11));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_12));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_TIME_DIFF_TRIGGER));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.SHARED_SIGNAL));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_13));

                // A cached temperature is used when one exists, and only otherwise the connection
                // manager's current object.
                DataObject outsideTemp = carConnectManager.getCachedDataObject(CclDataUrls.NEW_VEHICLE_OUTSIDE_TEMPERATURE);
                if (outsideTemp == null) outsideTemp = carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_OUTSIDE_TEMPERATURE);
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, outsideTemp);
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_14));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_15));

                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_16));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_17));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_18));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_19));

                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_20));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_21));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_22));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_23));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.NEW_VEHICLE_SIGNAL_24));

            } else {
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_1));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_2));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_3));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_4));

                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_5));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_6));

                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_7));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_8));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_9));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_10));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_11));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.LEGACY_SIGNAL_12));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.TIME_DIFF_TRIGGER));
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.SHARED_SIGNAL));

                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, carConnectManager.getDataObject(CclDataUrls.BASE_SIGNAL_9));
                // Same rule as in the new-vehicle branch: the cached temperature first, the
                // current object otherwise.
                DataObject outsideTemp = carConnectManager.getCachedDataObject(CclDataUrls.OUTSIDE_TEMPERATURE);
                if (outsideTemp == null) outsideTemp = carConnectManager.getDataObject(CclDataUrls.OUTSIDE_TEMPERATURE);
                vehicleDataCreator.addDataObjectAt(recordingStartTimestamp, outsideTemp);
            }
            AppLogger.logDebug("end fillVehicleDataWithCache");
        } catch (Exception ex) {
            AppLogger.logErrorWithException(ex.getMessage(), ex);
        }
    }

    /**
     * sendet den aktuellen standort an die videoaufzeichnung
     *
     * @param location aktueller standort
     */
    private void forwardLocationToVideo(Location location) {
        // Called through the main handler from handleLocationUpdate, only while a recorder is set
        // and recording is active.
        videoRecorder.setCurrentLocation(location);
    }

    /**
     * benachrichtigt das end der aufzeichnung ... kapselt events
     *
     * @param recordingEndTimestamp der zeitstempel zu welchem die aufzeichnung endet
     * @param hintUnsaved         flag für das event; bei gespeicherter aufzeichnung immer true
     */
    private void notifyRecordingEnded(Long recordingEndTimestamp, boolean hintUnsaved) {
        // A recording with a database id always gets a true flag. The flag stays false only when
        // the recording is gone or unsaved, as after deleteRecordingAndEnd. The reference tracker
        // is reset before the event is posted.
        if (recording != null && recording.getId() != null) hintUnsaved = true;
        referenceLapTracker.reset();
        LiveEvents.instance.postEventWithFlag(LiveEvent.LiveEventState.END_RECORDING, recordingEndTimestamp, hintUnsaved);
    }

    private void notifyEndRecordingReached() {
        LiveEvents.instance.postEvent(LiveEvent.LiveEventState.END_RECORDING_REACHED);
    }

    /**
     * entfernt veraltete werte aus der subscription-datenmap
     */
    private void removeStaleSubscriptions() {
        // Called once from startRecording, before the vehicle data snapshot is scheduled; it
        // removes five legacy signal entries from the subscription handler's data map by their URL
        // strings.
        final Map<String, DataObject> subscriptions = SubscriptionManager.getInstance().getSubscriptionHandler().getDataMap();
        subscriptions.remove(CclDataUrls.LEGACY_SIGNAL_10.toString());
        subscriptions.remove(CclDataUrls.LEGACY_SIGNAL_9.toString());
        subscriptions.remove(CclDataUrls.LEGACY_SIGNAL_12.toString());
        subscriptions.remove(CclDataUrls.LEGACY_SIGNAL_11.toString());
        subscriptions.remove(CclDataUrls.LEGACY_SIGNAL_1.toString());
    }

    /**
     * setzt ob wir uns in einer runde befinden
     *
     * @param inLap befinden wir uns in einer runde
     */
    private void setInLap(boolean inLap) {
        this.inLap = inLap;
    }

    /**
     * setzt ob der sektor aktiv ist
     *
     * @param sectorActive ist der sektor aktiv
     */
    private void setSectorActive(boolean sectorActive) {
        this.sectorActive = sectorActive;
    }

    /**
     * bei änderungen des laptriggers wird logik innerhalb dieser funktion umgesetzt
     *
     * @param dataObject neuer laptriggerwert
     */
    private void handleLapTriggerSignal(DataObject dataObject) {
        // Only LAP_TIMER and NEW_VEHICLE_LAP_TIMER objects get past the next check; LAP_NUMBER
        // objects routed here by handlePersistence do nothing.
        if (!lapTriggerEnabled) return;
        AppLogger.logDebug("LapTimer: " + dataObject.toString());
        AppLogger.logDebug("Signal from the LapTrigger");
        if (dataObject.url.equals(CclDataUrls.LAP_TIMER) || dataObject.url.equals(CclDataUrls.NEW_VEHICLE_LAP_TIMER)) {
            // The lap number comes from the cached LAP_NUMBER object, or from the cached
            // NEW_VEHICLE_LAP_TIMER object for new and legacy vehicles.
            DataObject trigger = carConnectManager.getCachedDataObject(CclDataUrls.LAP_NUMBER);
            if (vehicleConfig.isNewVehicle() || vehicleConfig.isLegacyVehicle())
                trigger = carConnectManager.getCachedDataObject(CclDataUrls.NEW_VEHICLE_LAP_TIMER);

            // A lap number above 1 counts as a crossing. New and legacy vehicles hand it on
            // directly. Other vehicles also need the lap timer to have restarted, shown by a
            // previous value above a current positive one: 92000 then 150 passes, while 150 then
            // 900 does not.
            if (trigger != null && trigger.doubleValue > 1) {
                DataObject prev = carConnectManager.getPreviousCachedDataObject(CclDataUrls.LAP_TIMER);
                if (vehicleConfig.isNewVehicle() || vehicleConfig.isLegacyVehicle()) {
                    handleLapTrigger(trigger, null);
                } else if (prev != null && prev.doubleValue > dataObject.doubleValue && dataObject.doubleValue > 0) {
                    handleLapTrigger(trigger, prev);
                }
            }
            // Lap number 0 ends the whole recording, but only while a lap is open; numbers between
            // 0 and 1, and exactly 1, trigger neither branch.
            if (trigger != null && trigger.doubleValue == 0) {
                AppLogger.logDebug("Signal from the LapTrigger, end the Lap, lap number = 0");
                if (hasOpenLap()) {
                    endRecording(new Date().getTime());
                }
            }
        }
    }

    /**
     * setzt flag ob der laptrigger aktiv ist
     *
     * @param triggerOn aktivitätsstatus des laptriggers
     */
    private void setLapTriggerEnabled(boolean triggerOn) {
        this.lapTriggerEnabled = triggerOn;
    }

    /**
     * erkennt ob der laptrigger benutzt wird, oder nicht.
     *
     * @param lapTimerRunningDataObject das signal welches aussagt ob der laptimer nun aktiv ist
     */
    private void handleLapTimerRunning(DataObject lapTimerRunningDataObject) {
        // A null object is ignored. Values below 2 set the flag, on only for exactly 1, so 0 or
        // 0.5 turn it off; 2 and higher leave it unchanged.
        if (lapTimerRunningDataObject != null) {
            AppLogger.logDebug("LapTimerRunning: " + lapTimerRunningDataObject.toString());
            AppLogger.logDebug("Got the signal LapTimerRunning, relevant for the lap trigger");
            if (lapTimerRunningDataObject.doubleValue < 2) {
                setLapTriggerEnabled(lapTimerRunningDataObject.doubleValue == 1);
            }
        }
    }

    /**
     * verarbeite das geolocation signal
     */
    private void handleLocationUpdate(DataObject dataObject) {
        // The object value may be null; the video location is still posted then, and the speed
        // checks skip it.
        Location location = (Location) dataObject.objectValue;
        if (videoRecorder != null && recordingActive) App.getInstance().getMainHandler().post(() -> {
            forwardLocationToVideo(location);
        });

        // only execute track matching when speed is reasonably high
        if (location != null && location.getSpeed() * 3.6F < 7.0F)
            if (recordingActive)
                AppLogger.logWarning("track matching ignored by speed under 7.0 is: " + (location.getSpeed() * 3.6F));

        if (location != null && location.getSpeed() * 3.6F >= 7.0F && track != null) {
            if (recordingActive) {
                this.geoLocationDataObject = dataObject;
                // During the first lap of a new track the track length follows the distance driven
                // since the lap started; it is only set in memory here, and endLap stores the
                // final value.
                if (isNewTrackCreated() && isInLap() && lap.getLapNumber() == 1)
                    track.setTrackLength(dataObject.doubleValue - lap.getLapDistanceStart());
                TrackMarker tm = markerMatcher.matchMarker(dataObject);
                if (tm != null) {
                    // The matcher keeps the crossing point it found; without one, the method
                    // returns here and lastLocation is not updated for this object.
                    DataObject matchedObject = markerMatcher.lastMatchedObject;
                    if (matchedObject == null) return;

                    // While the lap trigger is active, marker crossings change no lap or sector.
                    if (!isLapTriggerActive()) {
                        if (tm.getType() == TrackMarker.MarkerType.START_LINE) {
                            AppLogger.logInfo(String.format("%s", "tm start") + " " + isInLap());
                            if (isInLap()) {
                                // Before the new lap opens, the running lap and sector close one
                                // time unit before the crossing. At a crossing at 50000 they end
                                // at 49999 and the new lap starts at 50000, which keeps the
                                // inclusive bounds of findSectorAt apart.
                                DataObject lapEnd = LocationInterpolator.withTime(matchedObject, matchedObject.timestamp - 1);
                                endSector(lapEnd.timestamp);
                                endLap(lapEnd.timestamp, lapEnd.doubleValue);
                            }
                            startLap(matchedObject.timestamp, matchedObject.doubleValue, (Location) matchedObject.objectValue);

                            startSector(matchedObject.timestamp, matchedObject.doubleValue, (Location) matchedObject.objectValue);
                            updateMarkerNumber(tm, sectorNumber);

                            setSectorActive(true);
                            setInLap(true);
                        } else if (tm.getType() == TrackMarker.MarkerType.SECTOR_LINE && lapCounter > 0) {
                            if (isInLap()) {
                                AppLogger.logInfo(String.format(Locale.getDefault(), "%s %d", "tm sector ", tm.getNumber()));
                                if (sectorActive) {
                                    // The open sector ends one unit before the line, and the new
                                    // one starts at the crossing itself.
                                    DataObject lastRelevantDataObject = LocationInterpolator.withTime(matchedObject, matchedObject.timestamp - 1);
                                    endSector(lastRelevantDataObject.timestamp);
                                }
                                startSector(matchedObject.timestamp, matchedObject.doubleValue, (Location) matchedObject.objectValue);
                                updateMarkerNumber(tm, sectorNumber);
                                setSectorActive(true);
                            }
                        } else if (tm.getType() == TrackMarker.MarkerType.FINISH_LINE) {
                            AppLogger.logDebug("inLap: " + inLap + " tm: " + tm);
                            if (isInLap()) {
                                AppLogger.logInfo(String.format("%s", "tm finish"));
                                // The sector closes one unit before the line, while the lap itself
                                // ends exactly at the crossing.
                                DataObject lastRelevantDataObject = LocationInterpolator.withTime(matchedObject, matchedObject.timestamp - 1);
                                endSector(lastRelevantDataObject.timestamp);
                                updateMarkerNumber(tm, sectorNumber);
                                endLap(matchedObject.timestamp, matchedObject.doubleValue);
                            }
                            // Both flags are cleared even when no lap was open, so a finish
                            // crossing always leaves the manager outside a lap.
                            setSectorActive(false);
                            setInLap(false);
                        }
                    }
                }
            }
        }
        lastLocation = dataObject;
    }

    /**
     * aktualisiert die nummerierung eines trackmarkers
     *
     * @param trackMarker der marker
     * @param number      die sektor nummer mit welcher der marker geupdatet wird
     */
    private void updateMarkerNumber(TrackMarker trackMarker, int number) {
        // A marker that already has a number keeps it, but sectorNumber advances on every call.
        // When a sector marker without a number is crossed with sectorNumber 2, it is stored as 2
        // and the counter moves to 3.
        if (trackMarker.getNumber() == null) {
            AppLogger.logDebug("Update track marker number: " + trackMarker + " Number: " + number);
            trackMarker.setNumber(number);
            trackMarker.update();
        }
        sectorNumber++;
    }

    /**
     * diese methode bereitet die aufzeichnung der strecke vor und lädt bei entsprechender einstellung die referenzrunde
     *
     * @param track die strecke mit welcher die aufzeichnung schlussendlich gestartet wird
     */
    @Override
    public void prepareTrack(Track track) {
        AppLogger.logDebug("prepare: " + track);
        // Choosing a track always clears the new-track state. The stored reference lap is replaced
        // only in SELECTED_LAP mode; otherwise the previous one stays.
        this.track = track;
        newTrackCreated = false;

        if (lapSettings.getReferenceMode(track) == ComparisonTarget.SELECTED_LAP) {
            referenceLap = lapSettings.getReferenceLap(track);
            AppLogger.logDebug("prepare reference lap: " + referenceLap);
        }
    }

    @Override
    public boolean isInLap() {
        return inLap;
    }

    @Override
    public Sector findSectorAt(Long recordingTimestamp) {
        // Searches laps and sectors in list order and returns the first sector whose start is at
        // or before the time and that is open or ends at or after it. Any exception, such as from
        // a null recording, yields null.
        try {
            for (Lap l : recording.getLapList()) {
                for (Sector s : l.getSectorList()) {
                    if (recordingTimestamp >= s.getTimestampStart() && (s.getTimestampEnd() == null || recordingTimestamp <= s.getTimestampEnd()))
                        return s;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void recordTrackPoint(Location location) {
        // Only works while a new track is being recorded. Points within lap 1 are stored as the
        // track's GPS points. A point in a later lap ends track recording, and so does a point
        // that falls in no sector, for example one before the first lap has started.
        if (isNewTrackCreated()) {
            Sector current = findSectorAt(location.getTime());
            if (current != null) {
                // first lap completed; the track is no longer recorded
                if (current.getLap().getLapNumber() > 1) {
                    AppLogger.logDebug("track recording done by new lap");
                    newTrackCreated = false;

                    try {
                        // The track is refreshed and its cached GPS and recording lists are reset,
                        // so later reads reload them from the database.
                        track.refresh();
                        track.resetGpsList();
                        track.resetRecordingList();
                    } catch (Exception ex) {
                        AppLogger.logException(ex);
                    }

                    return;
                }
                // Points are only stored for a track with an id other than 0.
                if (track != null && track.getId() != 0) {
                    Gps gps = new Gps();
                    gps.setLocation(location);
                    gps.setTrack(track);

                    App.getInstance().getGpsDao().insert(gps);
                }
            } else {
                AppLogger.logDebug("track recording done by no sector");
                newTrackCreated = false;
                if (track != null) {
                    try {
                        track.refresh();
                        track.resetGpsList();
                        track.resetRecordingList();
                    } catch (Exception ex) {
                        AppLogger.logException(ex);
                    }
                }
            }
        }
    }

    @Override
    public void endSector(Long time) {
        // Does nothing outside an active recording. Resetting the lap's sector list makes the next
        // getSectorList read the stored end time. Exceptions are logged, so a failing update does
        // not stop the lap from ending.
        if (!recordingActive) return;
        try {
            AppLogger.logInfo("*** endSector called ts = " + AppLogger.formatTime(time));
            if (currentSector != null) {
                currentSector.setTimestampEnd(time);
                currentSector.update();
                currentSector.refresh();
                lap.resetSectorList();
                LiveEvents.instance.postEventWithTime(LiveEvent.LiveEventState.END_SECTOR, time);
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    @Override
    public void startRecording() {
        // Cleared first so a later setVideoRecorder does not start the recording a second time.
        startPending = false;
        referenceLapTracker.addListener(this);
        lapAnnouncer.initTextToSpeech();
        CacheManager.Companion.getInstance(App.getInstance()).clearLaps();

        try {
            // Only logs the device's time differences when the current connection uses that
            // handler type; any exception from a missing connection or device is ignored.
            IDeviceHandler deviceHandler = vehicleConfig.getCurrentConnection().getDevice().getDeviceHandler();
            if (deviceHandler instanceof DravozoHandler) {
                DravozoHandler dravozoHandler = (DravozoHandler) deviceHandler;
                long timeDiff = dravozoHandler.getTimeDiff();
                long timeVal = dravozoHandler.getCurrentTimeDiff();

                AppLogger.logInfo("timeDiff: " + timeDiff);
                AppLogger.logInfo("current timeDiff: " + timeVal);
            }
        } catch (Exception ignored) {
        }
        // One wall-clock time serves as the recording start, the vehicle data clock, the snapshot
        // time and the recording name.
        final long startTimestamp = System.currentTimeMillis();

        // Reads the cached lap-timer-running state before the recording is built, so setLapTrigger
        // below reflects the current trigger mode.
        this.handleLapTimerRunning(CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.LAP_TIMER_RUNNING));
        this.handleLapTimerRunning(CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.NEW_VEHICLE_LAP_TIMER));

        removeStaleSubscriptions();

        // An existing creator from an earlier recording is cleared and restarted at this time; a
        // new one is only created by the first startLap.
        if (vehicleDataCreator != null) {
            vehicleDataCreator.clear();
            vehicleDataCreator.setCurrentTimestamp(startTimestamp);
        }
        fillVehicleDataAsync(startTimestamp);

        // The name is the start time written as day.month.year hours:minutes:seconds.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMAN);
        String dateFormatted = df.format(new Date(startTimestamp));
        final Device gpsDevice;

        // Falls back to the configured GPS connection's device when the connection manager has no
        // geolocation device; with neither, the recording gets no GPS source.
        Device geoDevice = CarConnectManager.getInstance().getGeoLocationDevice();
        if (geoDevice == null) {
            AppLogger.logWtf("geoLocationDevice is null");
            DeviceConnection currentGpsConnection = vehicleConfig.getGpsConnection();
            if (currentGpsConnection == null) {
                // gibts nicht - fatal
                AppLogger.logWtf("gpsDevice is null, fatal exception");
                gpsDevice = null;
            } else gpsDevice = currentGpsConnection.getDevice();
        } else gpsDevice = geoDevice;

        // Lap state starts empty for each recording.
        setInLap(false);
        setSectorActive(false);
        lapCounter = 0;
        sectorNumber = 1;

        recording = new Recording();
        recording.setName(dateFormatted);

        if (gpsDevice != null) recording.setGpsSource(gpsDevice.toString());
        recording.setTimestampStart(startTimestamp);
        // An end of 0 means the recording has not ended; getRecordingAt requires an end above 0.
        recording.setTimestampEnd(0L);
        recording.setBasic(lapSettings.isBasicModeActivated());
        recording.setLapTrigger(isLapTriggerActive() ? 1 : 0);
        recording.setHideLapTime(!lapSettings.isRecordLapTimesEnabled() ? 1 : 0);
        recording.setSupportedSignals(signalSource.getSupportedSignals());

        Float outdoorTemperature;

        if (vehicleConfig.isNewVehicle()) {
            DataObject cachedObject = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.NEW_VEHICLE_OUTSIDE_TEMPERATURE);
            outdoorTemperature = cachedObject == null ? null : VehicleUnits.outsideTempToCelsius((float) cachedObject.doubleValue);
        } else {
            DataObject cachedObject = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.OUTSIDE_TEMPERATURE);
            outdoorTemperature = cachedObject == null ? null : (float) cachedObject.doubleValue;
        }

        // A missing or NaN temperature leaves the recording's temperature unset.
        if (outdoorTemperature != null && !outdoorTemperature.isNaN())
            recording.setTemperature(outdoorTemperature);

        // Without a track the method stops before the insert, so the recording object exists but
        // is not stored and recordingActive stays false.
        if (track == null) {
            AppLogger.logWtf("track in startRecording  is null");
            return;
        }
        // A track with no foreign key and no GPS points counts as new, and its first lap will be
        // recorded as the track.
        if (track.getForeignKey() == null && track.getGpsList().size() == 0)
            if (!newTrackCreated) {
                // we got a brand new track
                AppLogger.logDebug("create new track activated by track.gpsList.size = 0");
                newTrackCreated = true;
            }

        recording.setTrack(track);
        markerMatcher.setTrack(track);
        recording.setUserProfile(loadUserProfile());
        signalSource.fillRecording(recording);

        // The recording is inserted before recordingActive is set, so the laps and sectors stored
        // after this point have a stored recording to belong to.
        App.getInstance().getRecordingDao().insert(recording);
        recordingActive = true;
        recordingFinished = false;

        if (videoRecorder != null) {
            AppLogger.logDebug("start video recording by startRecording in LiveManager");
            videoRecorder.startRecording(dateFormatted, recording, true);
        }
        // The tracker starts with this recording and no reference lap.
        referenceLapTracker.updateRecording(recording, null);
        AppLogger.logDebug("*** startRecording: " + recording);
        LiveEvents.instance.postEventWithTime(LiveEvent.LiveEventState.START_RECORDING, startTimestamp);
        liveView = LiveConnectionNotifier.Companion.getInstance(App.getInstance().getApplicationContext());
        liveView.startObserving();
    }

    @Override
    public void setVideoRecorder(VideoController vr) {
        // Setting the recorder while a start is pending runs startRecording now.
        this.videoRecorder = vr;
        if (startPending) startRecording();
    }

    @Override
    public void notifyVehicleDataTime(long timestamp) {
        // Moves the vehicle data creator's clock; before the first startLap there is no creator
        // and the call does nothing.
        if (vehicleDataCreator != null) vehicleDataCreator.setCurrentTimestamp(timestamp);
    }

    @Override
    public Sector getCurrentSector() {
        return currentSector;
    }

    @Override
    public LapController getReferenceLapTracker() {
        return referenceLapTracker;
    }

    @Override
    public VideoController getVideoRecorder() {
        return videoRecorder;
    }

    @Override
    public void createStartMarker(Location location) {
        // The start marker always gets number 1. Resetting the marker list lets getStartMarker in
        // updateTrackCountry see the new marker, and locking it hands it to the matcher.
        AppLogger.logDebug("create Start Marker: " + location + " " + track);
        TrackMarker startMarker = new TrackMarker();
        startMarker.setType(TrackMarker.MarkerType.START_LINE);
        startMarker.setNumber(1);
        startMarker.setLocation(location);
        startMarker.setTrack(track);
        App.getInstance().getTrackMarkerDao().insert(startMarker);
        track.resetTrackMarkerList();
        markerMatcher.lockMarker(startMarker);
        updateTrackCountry(track);
    }

    @Override
    public boolean isInLapAt(Long recordingTimestamp) {
        // Same inclusive bounds as findSectorAt, checked against any lap of the recording; any
        // exception yields false.
        try {
            for (Lap l : recording.getLapList()) {
                if (recordingTimestamp >= l.getTimestampStart() && (l.getTimestampEnd() == null || recordingTimestamp <= l.getTimestampEnd())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            // noop
        }
        return false;
    }

    @Override
    public void createSectorMarker(Location location) {
        // The marker takes the current sectorNumber and a label built from it, the same label
        // matchesName compares against; sectorNumber itself does not change here.
        AppLogger.logDebug("create Sector Track Marker: " + location + " " + track + " " + sectorNumber);

        TrackMarker sectorMarker = new TrackMarker();
        sectorMarker.setType(TrackMarker.MarkerType.SECTOR_LINE);
        sectorMarker.setNumber(sectorNumber);
        sectorMarker.setName(App.getInstance().getString(R.string.Tracks_TrackDetails_Details_MapView_Label_1_SectorNumber, String.valueOf(sectorNumber)));
        sectorMarker.setLocation(location);
        sectorMarker.setTrack(track);

        App.getInstance().getTrackMarkerDao().insert(sectorMarker);
        track.resetTrackMarkerList();
        markerMatcher.lockMarker(sectorMarker);
    }

    public void deleteUnsavedTrack() {
        // Removes the track only while it is still marked as new and its readonly value is present
        // and not 1; a null readonly value keeps it.
        if (newTrackCreated) {
            // track is not saved, ie not referenced by a saved recording
            // We must delete it, it's new to the database and we're done with it.
            newTrackCreated = false;
            if (track != null && track.getReadonly() != null && track.getReadonly() != 1)
                // never delete a readonly track.
                track.deleteCascade();
        }
    }

    public UserProfile loadUserProfile() {
        // greenDAO's load returns null when no profile has the active id, leaving the recording
        // without a profile.
        return App.getInstance().getUserProfileDao().load(lapSettings.getActiveProfileId());
    }

    @Override
    public void onRecordingEnd(Recording recording) {
        // The recording is reloaded from the database; when it no longer exists, for example after
        // a delete, nothing else happens.
        AppLogger.logDebug("end Recording reached");
        recording = App.getInstance().getRecordingDao().load(recording.getId());
        if (recording == null) return;

        // A recording with a video file gets its video flag stored.
        final boolean videoExists = videoStorage.hasVideoFile(recording, true);
        AppLogger.logDebug("videoExists: " + videoExists);
        if (videoExists) {
            recording.setWithVideo(1);
            recording.update();
            recording.refresh();
        }

        recordingFinished = true;
        clearVehicleDataCreator();

        // The track and its cached marker, recording and GPS lists are reloaded, so the selection
        // below sees the stored state.
        track.refresh();
        track.resetTrackMarkerList();
        track.resetRecordingList();
        track.resetGpsList();

        try {
            Location startLocation = track.getStartMarker().getLocation();
            Location endLocation = (Location) lastLocation.objectValue;

            // distanceTo gives metres. Ending 3000 from the start line keeps the track selected,
            // while 8000 clears the selection. When the start marker or last location is missing,
            // the exception path selects the track.
            float distance = startLocation.distanceTo(endLocation);
            if (distance < 5000)
                LiveEvents.instance.selectTrack(track);
            else
                lapSettings.clearSelectedTrack();

        } catch (Exception ex) {
            AppLogger.logException(ex);
            LiveEvents.instance.selectTrack(track);
        }

        if (liveView != null) liveView.stopObserving();

        markerMatcher.reset();
        notifyEndRecordingReached();
    }

    @Override
    public void onLapEnd() {
        // Clearing the new-track state ends track point recording, and the GPS list is reset so
        // the log below reads the stored points.
        newTrackCreated = false;

        AppLogger.logDebug("end lap reached");
        resetReferenceLap();
        track.refresh();
        track.resetGpsList();
        AppLogger.logDebug("track: " + track);
        if (track.getGpsList() != null)
            AppLogger.logDebug("track size gps: " + track.getGpsList().size());
        LiveEvents.instance.postEvent(LiveEvent.LiveEventState.END_TRACK);
    }

    @Override
    public Recording getRecording() {
        return recording;
    }

    @Override
    public Lap getReferenceLap() {
        return referenceLap;
    }

    @Override
    public void incrementMarkerNumber() {
        sectorNumber++;
    }

    @Override
    public boolean hasReferenceLap() {
        return referenceLap != null;
    }

    @Override
    public void createNewTrack() {
        // The track is inserted at once; the new-track state lets deleteUnsavedTrack and
        // deleteTrack remove it again if no recording keeps it.
        String newTrackName = generateTrackName();
        track = new Track();
        track.setName(newTrackName);
        App.getInstance().getTrackDao().insert(track);
        newTrackCreated = true;
        AppLogger.logDebug("create new Track: " + track);
    }

    @Override
    public boolean isNewTrackCreated() {
        return newTrackCreated;
    }

    @Override
    public void handlePersistence(final DataObject dataObject) {
        // Steps run in this order: lap-timer-running, then the lap trigger or location, then the
        // reference lap update, then vehicle data. A NEW_VEHICLE_LAP_TIMER object passes through
        // both the running check and the trigger handling.
        if (dataObject == null) return;
        if (recordingFinished) return;

        DataObjectUrl url = dataObject.url;
        if (url.equals(CclDataUrls.LAP_TIMER_RUNNING) || url.equals(CclDataUrls.NEW_VEHICLE_LAP_TIMER))
            this.handleLapTimerRunning(dataObject);

        if ((url.equals(CclDataUrls.LAP_TIMER) || url.equals(CclDataUrls.NEW_VEHICLE_LAP_TIMER) || url.equals(CclDataUrls.LAP_NUMBER)))
            handleLapTriggerSignal(dataObject);
        else if (dataObject.url.equals(CclDataUrls.GEO_LOCATION)) handleLocationUpdate(dataObject);

        // Reference lap updates are limited to one every 200 and only inside a lap. With
        // lastPersistenceTime 1000, objects at 1150 and 1210 forward only at 1210.
        if (lastLocation != null && dataObject.timestamp - lastPersistenceTime >= 200 && isInLap()) {
            try {
                referenceLapTracker.updateLocation(lastLocation);
            } catch (Exception ignored) {
            }
            lastPersistenceTime = dataObject.timestamp;
        }

        // Daten für die Fahrzeugdaten loggen
        final VehicleDataCreator vc = vehicleDataCreator;
        if (vc != null) {
            vc.addDataObject(dataObject);

            // In debug builds each time diff trigger object is followed by an extra object
            // carrying the device handler's current time difference.
            if (Flags.debugEnabled) {
                DataObjectUrl devUrl;
                if (vehicleConfig.isNewVehicle()) devUrl = CclDataUrls.NEW_VEHICLE_TIME_DIFF_TRIGGER;
                else devUrl = CclDataUrls.TIME_DIFF_TRIGGER;
                if (dataObject.url.equals(devUrl)) {
                    Device dev = vehicleConfig.getCurrentConnection().getDevice();
                    IDeviceHandler handler = dev.getDeviceHandler();
                    if (handler instanceof DravozoHandler) {
                        DravozoHandler dravozoHandler = (DravozoHandler) handler;
                        DataObjectUrl timeDiffUrl = CclDataUrls.LocalTimeDiff;
                        DataObject devDt = new DataObject(System.currentTimeMillis(), dataObject.deviceUrl, timeDiffUrl, null, dravozoHandler.getCurrentTimeDiff(), null);
                        vc.addDataObject(devDt);
                    }
                }
            }
        }
    }

    @Override
    public void deleteTrack() {
        // The recording is ended and deleted first. That step does not touch newTrackCreated, so a
        // new track is still recognised below and deleted unless it is read-only.
        endRecordingAndDelete();
        if (isNewTrackCreated()) {
            AppLogger.logDebug("delete track: " + track);
            if (!track.isReadOnly())
                // never delete a readonly track
                track.deleteCascade();
        }
    }

    @Override
    public void endRecordingAndDelete() {
        // The flags are set first, so handlePersistence drops further data and the lap and sector
        // methods do nothing from here on.
        AppLogger.logInfo("*** endRecordingAndDelete was called");
        if (liveView != null) liveView.stopObserving();
        ExternalCameraUtils.instance.stopRecordingInternal();
        recordingFinished = true;
        recordingActive = false;
        setSectorActive(false);
        setInLap(false);
        clearVehicleDataCreator();

        // delete the recording
        if (recording != null) {
            if (videoRecorder != null) {
                // The recorder is discarded 500 later on the handler.
                App.getInstance().getHandler().postDelayed(() -> discardVideoRecording(), 500);
            }
            // END_RECORDING is posted before the deletion. A stored recording is then deleted in
            // the background, and one never stored only gets the deleted event.
            LiveEvents.instance.postEventWithTime(LiveEvent.LiveEventState.END_RECORDING, System.currentTimeMillis());
            if (recording.getId() != null) {
                BackgroundExecutor.getExecutor().execute(this::deleteRecordingInBackground);
            } else {
                LiveEvents.instance.postRecordingEvent(LiveEvent.LiveEventState.RECORDING_DELETED, recording);
            }
        } else {
            LiveEvents.instance.postEvent(LiveEvent.LiveEventState.RECORDING_DELETED);
        }
    }

    @Override
    public void finishVehicleData(long timestamp) {
        // Passes a corrupt-data time to the vehicle data creator, if it exists.
        if (vehicleDataCreator != null) vehicleDataCreator.resetCorrupt(timestamp);
    }

    @Override
    public void createFinishMarker(Location location) {
        // The finish marker takes the number after the last sector: with sectorNumber 3 it is
        // stored as 4.
        AppLogger.logDebug("create Finish Marker: " + location + " " + track + " " + sectorNumber);
        TrackMarker finishMarker = new TrackMarker();
        finishMarker.setType(TrackMarker.MarkerType.FINISH_LINE);
        finishMarker.setNumber(sectorNumber + 1);
        finishMarker.setLocation(location);
        finishMarker.setTrack(track);
        App.getInstance().getTrackMarkerDao().insert(finishMarker);
        track.resetTrackMarkerList();
        markerMatcher.lockMarker(finishMarker);
    }

    @Override
    public void endRecording(Long endTS) {
        AppLogger.logInfo("*** endRecording was called");
        // The recorder is stopped 500 later on the handler, even when no recording is active.
        if (videoRecorder != null) {
            App.getInstance().getHandler().postDelayed(this::stopVideoRecording, 500);
        }

        ExternalCameraUtils.instance.stopRecordingInternal();

        // This runs once per recording, because recordingActive is cleared below, once the open
        // lap is closed (endSector acts only while recording).
        if (recording != null && recordingActive) {
            recording.setTimestampEnd(endTS);
            recording.update();
            recording.refresh();

            // Vehicle data is forced up to the recording end before the open lap is judged.
            if (vehicleDataCreator != null) vehicleDataCreator.forceUntil(endTS);

            // An unfinished lap is kept or removed by how much of the track it covered, measured
            // from its start distance to the last location.
            if (lap != null && lap.getTimestampEnd() == null && lap.getTimestampStart() != null) {
                DataObject lastLoc = this.lastLocation;
                AppLogger.logDebug("last Location Dataobject: " + lastLoc);
                if (lastLoc != null) {
                    Track t = lap.getRecording().getTrack();

                    Double lapLength = lastLoc.doubleValue - lap.getLapDistanceStart();
                    Double trackLength = t.getTrackLength();
                    AppLogger.logDebug("lapLength: " + lapLength);
                    AppLogger.logDebug("trackLength: " + trackLength);
                    // Without a stored track length, the lap length becomes the track length, so
                    // the lap counts as 100 percent and is kept.
                    if (trackLength == null) {
                        t.setTrackLength(lapLength);
                        t.update();
                        trackLength = lapLength;
                        AppLogger.logWarning("trackLength fixed to lapLength");
                    }
                    // With a track of 4000 and a lap of 1500 the share is 37.5, so the lap is
                    // deleted; at 2500 it is 62.5, so the lap is kept but marked invalid.
                    double prc = ((lapLength / trackLength) * 100);
                    AppLogger.logDebug("trackLength in %: " + prc);

                    if (prc < 50) {
                        AppLogger.logDebug("delete lap: " + lap);
                        lap.deleteCascade();
                        clearVehicleData(lap);
                        lap = null;
                        setSectorActive(false);
                        setInLap(false);
                        recording.resetLapList();
                    } else {
                        // The kept lap's sector closes at the last location, and the lap is stored
                        // with that end and its partial distance.
                        endSector(lastLoc.timestamp);
                        lap.setInvalid(true);
                        lap.setLapDistance(lapLength.floatValue());
                        lap.setTimestampEnd(lastLoc.timestamp);
                        try {
                            lap.update();
                            lap.refresh();
                        } catch (Exception exception) {
                            AppLogger.logException(exception);
                        }

                        recording.resetLapList();
                    }
                }
            }
            // Cleared only after the open lap is closed, because endSector above does nothing once
            // recording is inactive.
            recordingActive = false;
            // A recording left without laps or without a track is deleted in the background;
            // otherwise END_RECORDING is posted with a true flag.
            if (recording != null && (recording.getLapList() == null || recording.getLapList().size() == 0 || recording.getTrack() == null)) {
                AppLogger.logDebug("endRecording -> laplist empty/null");
                clearVehicleDataCreator();
                // aufnahmen mit 0 runden geben wir gar nicht erst in die liste
                BackgroundExecutor.getExecutor().execute(() -> deleteRecordingAndEnd(endTS));
            } else notifyRecordingEnded(endTS, true);
        }
    }

    @Override
    public Lap getLap() {
        return lap;
    }

    @Override
    public MarkerMatcher getMarkerDetector() {
        return markerMatcher;
    }

    @Override
    public boolean isRecordingActive() {
        return recordingActive;
    }

    @Override
    public Recording getRecordingAt(Long timestamp) {
        // Returns the recording only once it has ended, with an end above 0, and only for a time
        // at or after that end; otherwise null.
        if (recording != null)
            if (recording.getTimestampEnd() != null && recording.getTimestampEnd() > 0)
                if (timestamp >= recording.getTimestampEnd()) return recording;
        return null;
    }

    @Override
    public void setReferenceLap(Lap referenceLap) {
        this.referenceLap = referenceLap;
    }

    @Override
    public void startLap(Long timestamp, double lgtime, Location location) {
        // Does nothing outside an active recording. Each lap restarts sector numbering at 1 and
        // takes the next lap number. Any exception is logged and leaves the lap flag as it was.
        if (!recordingActive) return;
        try {
            sectorNumber = 1;
            lapCounter += 1;
            lap = new Lap();
            lap.setLapNumber(lapCounter);
            lap.setRecording(recording);
            // save the timestamp...
            lap.setTimestampStart(timestamp);

            // save the distance...
            lap.setLapDistanceStart((float) lgtime);

            AppLogger.logInfo("*** startlap was called for lap: " + lap + " with distance: " + lgtime);
            // The first lap creates the vehicle data creator with its clock at the lap start;
            // later laps only make sure its thread runs.
            if (vehicleDataCreator == null) {
                vehicleDataCreator = new VehicleDataCreator(this, this);
                vehicleDataCreator.ensureThreadAlive();
                vehicleDataCreator.setCurrentTimestamp(timestamp);
            } else {
                vehicleDataCreator.ensureThreadAlive();
            }

            // add start location to recordingevent
            vehicleDataCreator.addDataObject(new DataObject(timestamp, vehicleConfig.getCurrentConnection().getDeviceUrl(), CclDataUrls.GEO_LOCATION, null, lgtime, location));

            // The matcher reports a passed marker, and the new lap is stored as invalid.
            if (markerMatcher.hasPassedMarker()) {
                AppLogger.logDebug("lap is marked as invalid by markerdetection");
                lap.setInvalid(true);
            }
            // The fuel reading is stored negated, so endLap adding the end reading leaves the
            // difference: a start of 12.5 and an end of 13.1 give 0.6.
            DataObject fuelIncrement = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.FUEL_CONSUMPTION);
            if (fuelIncrement != null) {
                lap.setFuelConsumption((float) -fuelIncrement.doubleValue);
            }

            App.getInstance().getLapDao().insert(lap);
            // The recording's lap list is reset so it includes the new lap, and any sectors stored
            // for the new lap are deleted before its first sector opens.
            recording.resetLapList();
            AppLogger.logDebug("lap sector list: " + lap.getSectorList());
            for (Sector s : lap.getSectorList())
                s.delete();
            setInLap(true);
            LiveEvents.instance.postEventWithTime(LiveEvent.LiveEventState.START_LAP, timestamp);
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    @Override
    public String generateTrackName() {
        // The base string is a format filled with the number 1 for the first name and with a
        // percent sign for the LIKE query. From matching names, the number after the last space is
        // parsed, and the highest plus 1 is used. With names ending in 1 and 3 the new name ends
        // in 4; names that do not parse are skipped, so with only such names the result ends in 2.
        String newTrackNameBase = App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AllSet_SaveTrack_TextField_Hint_Track);
        String newTrackName = String.format(newTrackNameBase, 1);
        QueryBuilder<Track> qb = App.getInstance().getTrackDao().queryBuilder();
        qb.where(TrackDao.Properties.Name.like(String.format(newTrackNameBase, "%")));
        List<Track> tracks = qb.list();
        if (tracks.size() > 0) {
            int maxNumber = 1;
            for (Track t : tracks) {
                try {
                    maxNumber = Math.max(maxNumber, Integer.parseInt(t.getName().substring(newTrackName.lastIndexOf(" ") + 1)));
                } catch (Exception ex) {
                    // noop 
                }
            }
            newTrackName = String.format(newTrackNameBase, maxNumber + 1);
        }
        return newTrackName;
    }

    @Override
    public Track getTrack2() {
        return track;
    }

    @Override
    public void endLap(Long timestamp, double lgtime) {
        // set the end timestamp and end distance of the lap
        AppLogger.logInfo("*** endLap was called");
        // Does nothing outside an active recording or without a recording, and nothing when there
        // is no lap.
        if (!recordingActive) return;
        if (recording == null) return;

        if (lap != null) {
            setInLap(false);

            // Vehicle data is forced up to the lap end first; the creator exists because startLap
            // created it.
            vehicleDataCreator.forceUntil(timestamp);

            // calculate length, since we should have traveled somewhat
            float distance = ((float) lgtime) - lap.getLapDistanceStart();

            // save distance and timestamp now...
            lap.setTimestampEnd(timestamp);
            lap.setLapDistance(distance);

            // Read before the new-track branch below stores this lap's distance as the track
            // length.
            Double trackLength = trackLengthOf(recording);

            // on the first run of a new track, use the track as a reference
            if (isNewTrackCreated()) {
                track.setTrackLength((double) distance);
                track.update();
                track.refresh();
                track.resetRecordingList();
            }

            // after comparison, set the flag
            if (trackLength != null && trackLength > 0) {
                // The tolerance check can only mark a lap invalid; a lap already marked invalid,
                // for example by the marker matcher, stays invalid.
                boolean laplengthValid = VehicleDataUtils.isWithinTolerance(trackLength, distance);
                AppLogger.logDebug("isLapValid: " + laplengthValid + " " + trackLength + " " + distance);
                if (!lap.isInvalid()) lap.setInvalid(!laplengthValid);
            }
            DataObject fuelIncrement = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.FUEL_CONSUMPTION);
            if (fuelIncrement != null) {
                lap.setFuelConsumption(lap.getFuelConsumption() + (float) fuelIncrement.doubleValue);
            }
            lap.update();
            lap.refresh();

            long referenceTimeDiff = 0;
            if (referenceLapTracker.getReferenceLap() != null) {
                // difference to the reference lap
                referenceTimeDiff = lap.getLapTime() - referenceLapTracker.getReferenceLap().getLapTime();
                AppLogger.logDebug("lap: " + lap);
                AppLogger.logDebug("reflap: " + referenceLapTracker.getReferenceLap());
            }
            // send this Lap to a receiver
            LiveEvents.instance.postEventWithTimes(LiveEvent.LiveEventState.END_LAP, timestamp, lap.getLapTime(), referenceTimeDiff);
            AppLogger.logInfo("finished with lap number: " + lap.getLapNumber() + " " + referenceTimeDiff);

            AppLogger.logDebug("recording: " + recording);
            lapAnnouncer.announceLap(lap, referenceLapTracker.getReferenceLap());
        }
    }

    @Override
    public boolean trackNameExists(String trackName) {
        // LIKE without wildcards compares the whole name, though a percent sign or underscore in
        // the name still acts as a wildcard.
        QueryBuilder<Track> qb = App.getInstance().getTrackDao().queryBuilder();
        qb.where(TrackDao.Properties.Name.like(trackName));
        List<Track> trackList = qb.list();
        return trackList != null && !trackList.isEmpty();
    }

    @Override
    public void startSector(Long timestamp, double lgtime, Location location) {
        // Needs an existing lap, because the sector is attached to it and its sector list is
        // reset. The sector takes the current sectorNumber without advancing it.
        if (!recordingActive) return;

        AppLogger.logInfo("*** startSector called, creating sector number: " + sectorNumber + " in Lap: " + lap);

        currentSector = new Sector();
        currentSector.setSectorNumber(sectorNumber);
        currentSector.setLap(lap);
        currentSector.setTimestampStart(timestamp);
        currentSector.setSectorDistanceStart((float) lgtime);
        App.getInstance().getSectorDao().insert(currentSector);
        lap.resetSectorList();

        LiveEvents.instance.postSectorEvent(LiveEvent.LiveEventState.START_SECTOR, timestamp, currentSector);
    }

    @Override
    public void onTimeTick(long elapsed) {
    }

    @Override
    public void onLocationTick(boolean near) {
    }

    // The interface's own names for the members above. Location updates all feed the track
    // recording; the lap, sector and recording members act on the current session.
    @Override
    public void onLocationReceived(Location location) {
        recordTrackPoint(location);
    }

    @Override
    public void onLocationChanged(Location location) {
        recordTrackPoint(location);
    }

    @Override
    public void onLocation(Location location) {
        recordTrackPoint(location);
    }

    @Override
    public void updateLocation(Location location) {
        recordTrackPoint(location);
    }

    @Override
    public void setLap(Lap lap) {
        this.lap = lap;
    }

    @Override
    public void setTrackId(long figuredTrackId) {
        prepareTrack(App.getInstance().getTrackDao().load(figuredTrackId));
    }

    @Override
    public void setTrack(Track track) {
        prepareTrack(track);
    }

    @Override
    public String getTrackName() {
        return track != null ? track.getName() : null;
    }

    @Override
    public void processSector(Long sectorIdOld, double accuracy, Location location) {
        // The arguments are passed straight on as the sector's start timestamp and start distance.
        startSector(sectorIdOld, accuracy, location);
    }

    @Override
    public void processLap(Long sectorIdOld, double accuracy, Location location) {
        // The arguments are passed straight on as the lap's start timestamp and start distance.
        startLap(sectorIdOld, accuracy, location);
    }

    @Override
    public Sector getSector(Long sectorId) {
        // The argument is used as a timestamp for findSectorAt.
        return findSectorAt(sectorId);
    }

    @Override
    public void startSector(Long sectorId) {
        // Only makes a stored sector current, which becomes null when no sector has that id;
        // nothing is created or started.
        currentSector = App.getInstance().getSectorDao().load(sectorId);
    }

    @Override
    public boolean isSectorCompleted(Long sectorIdOld) {
        Sector sector = App.getInstance().getSectorDao().load(sectorIdOld);
        // Completed means the stored sector exists and has an end time.
        return sector != null && sector.getTimestampEnd() != null;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setStartTime(long mLapStart) {
        // Sets the lap's start in memory only; nothing is stored here.
        if (lap != null) lap.setTimestampStart(mLapStart);
    }

    @Override
    public void setEndTime(long mLapEnd) {
        // Sets the lap's end in memory only; nothing is stored here.
        if (lap != null) lap.setTimestampEnd(mLapEnd);
    }

    @Override
    public Track getTrack() {
        return getTrack2();
    }

    @Override
    public void onSectorChanged(Long sectorIdOld) {
        // sectorNumber advances only when the given sector is stored with an end time.
        if (isSectorCompleted(sectorIdOld)) incrementMarkerNumber();
    }

    @Override
    public boolean isPaused() {
        // True whenever a recording exists but is neither active nor finished. That covers pause,
        // the time between endRecording and onRecordingEnd, and a startRecording that stopped for
        // lack of a track.
        return recording != null && !recordingActive && !recordingFinished;
    }

    @Override
    public boolean hasRecording() {
        return recording != null;
    }

    @Override
    public Recording loadRecording(Long id) {
        return App.getInstance().getRecordingDao().load(id);
    }

    @Override
    public LapController getLapController() {
        return getReferenceLapTracker();
    }

    @Override
    public void setVideoController(VideoController videoController) {
        setVideoRecorder(videoController);
    }

    @Override
    public VideoController getVideoController() {
        return getVideoRecorder();
    }

    @Override
    public void pause() {
        // Only flips the active flag, so laps and sectors stop being stored while the open lap
        // stays open; a finished recording is not affected.
        if (recording != null && !recordingFinished) recordingActive = false;
    }

    @Override
    public void start() {
        startRecording();
    }

    @Override
    public void resume() {
        // Reopens lap and sector storage for a recording that exists and has not finished.
        if (recording != null && !recordingFinished) recordingActive = true;
    }

    @Override
    public void stop() {
        // Ends the recording at the current wall-clock time.
        endRecording(System.currentTimeMillis());
    }

    @Override
    public boolean isRunning() {
        return isRecordingActive();
    }

    @Override
    public boolean isRecording() {
        return isRecordingActive();
    }

    @Override
    public boolean matchesName(String sectorName) {
        // Compares against the same label createSectorMarker gives a marker with the current
        // sector's number.
        return currentSector != null && sectorName != null
                && sectorName.equals(App.getInstance().getString(R.string.Tracks_TrackDetails_Details_MapView_Label_1_SectorNumber, String.valueOf(currentSector.getSectorNumber())));
    }

    @Override
    public MarkerMatcher getMarkerMatcher() {
        return getMarkerDetector();
    }

    @Override
    public Lap getLastLap() {
        return recording != null ? recording.getLastLap() : null;
    }

    @Override
    public void updateSectorTime(Long sectorIdOld, double accuracy) {
        // When the given sector is not stored as completed, or does not exist, the current sector,
        // not the given one, is closed at the current time.
        if (!isSectorCompleted(sectorIdOld)) endSector(System.currentTimeMillis());
    }

    @Override
    public void stopLapTimer() {
        // Only clears the lap flag; the lap stays open in the database and no sector is closed.
        setInLap(false);
    }

    // The car connection's CONNECTED time starts the vehicle data clock; corrupt data resets it.
    @Override
    public void onConnected(long timestamp) {
        notifyVehicleDataTime(timestamp);
    }

    @Override
    public void onCorruptData(long timestamp) {
        finishVehicleData(timestamp);
    }
}
