/*
 * Publishes whether the car is within range of a known track, and which tracks lie within 10 km
 * sorted by distance. Locations from the connectivity subscription, the cache or the last known
 * position enter through onLocation. onLocation admits one check per 30 seconds unless
 * requestCheck, a track change or a track event reopens it, and it skips checks while paused or
 * while the live manager runs. Each admitted location is processed on a private handler thread,
 * where range areas are loaded on the first start; main-thread observers registered afterwards
 * call start again whenever tracks change.
 */
package de.solrovik.pdea.lapfeedback;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.lifecycle.Observer;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.export.ServiceController;
import de.solrovik.pdea.live.LiveEvent;
import de.solrovik.pdea.live.LiveEvents;
import de.solrovik.pdea.live.TrackList;
import de.solrovik.pdea.live.TrackRangeState;
import de.solrovik.pdea.live.TrackRangeStore;
import de.solrovik.pdea.service.impl.update.event.ImportEvent;
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider;
import de.solrovik.pdea.store.model.Gps;
import de.solrovik.pdea.store.model.GpsDao;
import de.solrovik.pdea.store.model.ReferencePoint;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.LocationUtils;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RangeChecker implements ServiceController {

    /**
     * Gate for onLocation: cleared when a check is admitted, and set again 30 s later by
     * allowCheck, or at once by requestCheck and the track observers.
     */
    private boolean readyToCheck = true;
    /**
     * Loaded once on the handler thread by loadRanges; while it is still null, every check reports
     * that no track is in range.
     */
    private List<RangedTrack> rangeAreas = null;

    /**
     * Ensures init runs only on the first start, while subscribed ensures the location listener is
     * registered only once.
     */
    private boolean initialized = false;
    private boolean subscribed = false;

    CarRepository repository;
    LiveManager rangeStatus;
    private final Handler handler;
    private boolean paused;
    private Observer<Track> trackObserver;
    private Observer<LiveEvent> stateObserver;
    /**
     * All tracks from the database, reloaded by start and prepare; sortTracksByDistance filters
     * and sorts these.
     */
    private List<Track> tracks;

    public RangeChecker() {
        // repository and rangeStatus must be set before start, because loadRanges and onLocation
        // use them.
        App.getInstance().getTrackImporter().inject(this);

        // The dedicated thread runs loadRanges and processLocation, so database and distance work
        // stays off the caller's thread.
        final HandlerThread handlerThread = new HandlerThread("RangeCheckerManagerImpl");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }


    @Override
    public void start() {
        if (!this.initialized) {
            // init posts loadRanges to the same handler that later receives processLocation, so
            // the areas load before the first check runs.
            this.init();
            this.initialized = true;
        }

        try {
            // Tracks are reloaded on every start, so added or deleted tracks are seen by the next
            // sort.
            tracks = App.getInstance().getTrackDao().loadAll();

            // Cached location first, else the last known location
            final DataObject carLocation =
                    SubscriptionManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation
                    );
            if (carLocation != null) {
                this.onLocation(carLocation);
            } else {
                final Location location = LocationUtils.getLastKnownLocation();

                if (location == null) {
                    // no location at all
                } else {
                    // The last known location is wrapped in a DataObject so it takes the same
                    // path; processLocation reads only its objectValue.
                    this.onLocation(new DataObject(-1L, null, null, null, -1.0, location));
                }
            }

            // Register for location updates
            if (!this.subscribed) {
                SubscriptionManager.getInstance().subscribeDataListener(
                        object -> onLocation(object),
                        CclDataUrls.GeoLocation
                );
                this.subscribed = true;
            }
        } catch (final Exception ex) {
            // When loading tracks fails, the subscription below is skipped and is attempted again
            // on the next start.
            AppLogger.logException(ex);
        }
    }

    private float distanceMeters(float aLat, float aLong, float bLat, float bLong) {
        float[] dist = new float[2];
        Location.distanceBetween(aLat, aLong, bLat, bLong, dist);
        // dist[0] is the distance in metres; the array also holds the initial bearing, which is
        // not used.
        return dist[0];
    }

    private void onLocation(final DataObject dataObject) {
        // A location is dropped when a check ran in the last 30 s, the live manager is running, or
        // checking is paused; dropped locations are not queued.
        if (!this.readyToCheck || this.rangeStatus.isRunning() || this.paused) {
            return;
        }

        // The gate closes before posting, so locations arriving in the meantime are rejected on
        // the calling thread.
        this.readyToCheck = false;
        this.handler.postDelayed(this::allowCheck, 30000);

        this.handler.post(() -> processLocation(dataObject));
    }

    private void checkRange(double latitude, double longitude) {
        if (rangeAreas == null) {
            TrackRangeStore.INSTANCE.updateRangeStatus(TrackRangeState.RangeStatus.NO_TRACK_IS_IN_RANGE);
            return;
        }

        for (final RangedTrack range : rangeAreas) {
            final float distance = distanceMeters(range.getLatitude(), range.getLongitude(), (float) latitude, (float) longitude);
            // The first area whose radius covers the position decides. For example, a track 800 m
            // away with a 1000 m radius gives TRACK_IS_IN_RANGE, and a position exactly on the
            // edge also counts.
            if (distance <= range.getRadius()) {
                TrackRangeStore.INSTANCE.updateRangeStatus(TrackRangeState.RangeStatus.TRACK_IS_IN_RANGE);
                return;
            }
        }

        TrackRangeStore.INSTANCE.updateRangeStatus(TrackRangeState.RangeStatus.NO_TRACK_IS_IN_RANGE);
    }

    private void sortTracksByDistance(double latitude, double longitude) {
        if (this.tracks == null) {
            {
                AppLogger.logWtf("trackList is null");
            }
            return;
        }
        final List<Track> byDistance = new LinkedList<>();
        for (final Track track : this.tracks) {
            try {
                // Reference point: the track's own, else one GPS record stored for it, else the
                // start marker's location; tracks with none of these are skipped.
                ReferencePoint ref = track.getReferencePoint();
                if (ref == null) { // no reference point, find alternative to get location
                    GpsDao dao = App.getInstance().getDaoSession().getGpsDao();
                    final QueryBuilder<Gps> queryBuilder = dao.queryBuilder();
                    queryBuilder.where(GpsDao.Properties.TrackId.eq(track.getId()));
                    queryBuilder.limit(1);
                    final Gps gps = queryBuilder.unique();
                    if (gps != null) {
                        // take first record from gps list
                        ref = new ReferencePoint(-1L, gps.getLatitude(), gps.getLongitude());
                    } else if (track.getTrackMarkerList().size() > 0) {
                        // take location of start marker
                        Location markerLocation = track.getStartMarker().getLocation();
                        if (markerLocation == null) {
                            AppLogger.logWtf("no start location for track: " + track);
                        } else {
                            ref = new ReferencePoint(-1L, markerLocation.getLatitude(), markerLocation.getLongitude());
                        }
                    }
                }

                if (ref != null) {
                    final float distance = this.distanceMeters(ref.getLatitude().floatValue(), ref.getLongitude().floatValue(), (float) latitude, (float) longitude);
                    // The distance is stored on each track that has a reference, including tracks
                    // over 10 km that are left out of the list.
                    track.setDistance(distance);
                    if (distance < 10_000) { // only tracks within 10 km
                        track.hasGpsList(); // result unused, called for its side effect
                        byDistance.add(track);
                    }
                }
            } catch (final Exception ex) {
                // A failure on one track is logged and only that track is skipped.
                AppLogger.logException(ex);
            }
        }

        if (!byDistance.isEmpty()) {
            // Sorted ascending by distance; equal distances compare as 0, and Collections.sort is
            // stable, so those tracks keep their load order.
            Collections.sort(byDistance, (a,b) -> {
                if (a.getDistance() == b.getDistance()) {
                    return 0;
                }

                return a.getDistance() < b.getDistance() ? -1 : 1;
            });
        }

        // Published even when empty, so the list clears when no track lies within 10 km.
        TrackRangeStore.INSTANCE.updateTracks(byDistance);
    }


    private void init() {
        AppLogger.logDebug("init");
        handler.post(this::loadRanges);
    }

    private void registerObservers() {
        // LiveData.observeForever must be called on the main thread, hence the post to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(
                this::observeTracks
        );
    }

    private void allowCheck() {
        this.readyToCheck = true;
    }

    private void processLocation(final DataObject dataObject) {
        if (dataObject == null) {
            AppLogger.logWarning("Location Data Object is null");
            return;
        }

        final Location location = (Location) dataObject.objectValue;

        // only log if location is null but object isn't
        if (location == null) {
            AppLogger.logWarning("location got from CCL is null");
            return;
        }

        try {
            // A failure in checkRange also skips the sort; either failure is logged, with no
            // retry.
            this.checkRange(location.getLatitude(), location.getLongitude());
            this.sortTracksByDistance(location.getLatitude(), location.getLongitude());
        } catch (final Exception exception) {
            AppLogger.logException(exception);
            return;
        }
    }

    private void loadRanges() {
        // Loaded only from init, so these areas are not reloaded when tracks change later.
        rangeAreas = repository.getRangedTracks();
        registerObservers();
    }

    private void observeTracks() {
        this.trackObserver = track -> onTrackChanged(track);
        LiveEvents.INSTANCE.getTrackLiveData().observeForever(this.trackObserver);


        stateObserver = event -> onTrackEvent(event);
        LiveEvents.INSTANCE.getEventLiveData().observeForever(this.stateObserver);

        // The bundled tracks are imported after the first start: their import reloads the list too.
        ImportEventProvider.INSTANCE.getTrackImportDataEvent().observeForever(event -> {
            // Only DONE events start a new check; earlier import states are ignored.
            if (event != null && event.getState() == ImportEvent.State.DONE) this.start();
        });
    }

    private void onTrackChanged(final Track track) {
        // The changed track itself is ignored; reopening the gate lets start check the current
        // location right away.
        this.readyToCheck = true;
        this.start();
    }

    private void onTrackEvent(LiveEvent event) {
        // Only TRACK_DELETED and TRACK_IMPORT events start a new check; a null event or any other
        // state does nothing.
        if ((event != null ? event.getState() : null) == LiveEvent.LiveEventState.TRACK_DELETED) {
            AppLogger.logDebug("track deleted");
            this.readyToCheck = true;
            this.start();
        }
        if ((event != null ? event.getState() : null) == LiveEvent.LiveEventState.TRACK_IMPORT) {
            AppLogger.logDebug("track import");
            this.readyToCheck = true;
            this.start();
        }
    }

    /**
     * App calls this before start each time it opens the database: the tracks are taken from it
     * before the check is requested, so a location arriving before start is not checked against
     * the tracks of the database just closed; they are published even when the same tracks were
     * listed before, so the start screen takes them instead of those of the closed database. The
     * tracks listed before are listed again as read now, for when no position follows (a car
     * whose VIN the list lacks is dropped).
     */
    @Override
    public void prepare() {
        tracks = App.getInstance().getTrackDao().loadAll();
        final TrackList listed = TrackRangeStore.INSTANCE.getTrackResultLiveData().getValue();
        if (listed != null && listed.getTracks() != null) {
            final List<Track> reloaded = new LinkedList<>();
            // The nested loop keeps the old list's order and carries over each old distance; an
            // old track that is no longer in the database is dropped.
            for (final Track old : listed.getTracks()) {
                for (final Track track : tracks) {
                    if (track.getId().equals(old.getId())) {
                        track.setDistance(old.getDistance());
                        reloaded.add(track);
                    }
                }
            }
            TrackRangeStore.INSTANCE.updateTracks(reloaded);
        } else {
            TrackRangeStore.INSTANCE.clearTracks();
        }
        requestCheck();
    }

    @Override
    public void requestCheck() {
        this.readyToCheck = true;
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public void resume() {
        // Resuming clears the published list but does not reopen the check gate, so the next check
        // waits for allowCheck or requestCheck.
        TrackRangeStore.INSTANCE.clearTracks();
        this.paused = false;
    }

    @Override
    public void pause() {
        // While paused, onLocation drops every location; the 30 s timer and the subscription keep
        // running.
        this.paused = true;
    }
}
