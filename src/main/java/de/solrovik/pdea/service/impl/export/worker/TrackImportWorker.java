/*
 * Imports a track from the content URI given as input "IMPORT_CONTENT". The bytes are read as gzip
 * or, if that fails, as plain text, then parsed with Gson into a Root, checked, and written
 * through the greenDAO session taken from the App singleton. doWork drives every step, and
 * findReferencePoint and readAllBytes are helpers it calls. importedTrack holds the stored track
 * row so that markers and GPS points can be linked to it. Failures come back as Result.failure(),
 * with a "FAILED_TYPE" code only for a missing start marker or an already existing track.
 */
package de.solrovik.pdea.service.impl.export.worker;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import de.solrovik.pdea.App;
import de.solrovik.pdea.service.impl.export.ExportManager;
import de.solrovik.pdea.service.impl.export.format.tpa.model.GpsCoordinate;
import de.solrovik.pdea.service.impl.export.format.tpa.model.Root;
import de.solrovik.pdea.service.impl.export.format.tpa.model.TrackMarker;
import de.solrovik.pdea.store.model.DaoSession;
import de.solrovik.pdea.store.model.Gps;
import de.solrovik.pdea.store.model.ReferencePoint;
import de.solrovik.pdea.store.model.ReferencePointDao;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackDao;
import de.solrovik.pdea.store.model.TrackMarkerDao;
import de.solrovik.pdea.util.AppLogger;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class TrackImportWorker extends Worker {
    /**
     * Taken once per worker instance from the App singleton; every query and insert in doWork goes
     * through it.
     */
    private final DaoSession daoSession;
    /**
     * Set inside the save transaction to the track reloaded by its new row id, because the marker
     * and GPS conversions need that stored entity.
     */
    private Track importedTrack;

    public TrackImportWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        daoSession = App.getInstance().getDaoSession();
    }

    /**
     * Encodes the precondition as its enum ordinal, so whoever reads "FAILED_TYPE" must map it
     * back with the same constant order; reordering ExportPrecondition changes what stored codes
     * mean.
     */
    private Data buildFailureData(ExportManager.ExportPrecondition precondition) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("FAILED_TYPE", precondition.ordinal());
        return builder.build();
    }

    /**
     * Looks for a stored reference point whose latitude and longitude exactly equal the track's
     * GPS coordinate; with several matches the first row of the unordered query wins, and no match
     * gives null.
     */
    private ReferencePoint findReferencePoint(de.solrovik.pdea.service.impl.export.format.tpa.model.Track track) {
        QueryBuilder<ReferencePoint> referencePointQuery = daoSession.queryBuilder(ReferencePoint.class);
        referencePointQuery.where(
                ReferencePointDao.Properties.Latitude.eq(track.getGps().getGpsCoordinate().getLatitude()),
                ReferencePointDao.Properties.Longitude.eq(track.getGps().getGpsCoordinate().getLongitude())
        );

        List<ReferencePoint> referencePoints = referencePointQuery.list();
        if (referencePoints != null && !referencePoints.isEmpty()) {
            // we have a reference point
            return referencePoints.get(0);
        } else {
            return null;
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks and closes it. On an IOException it logs
     * and returns null, which makes the caller's new String(...) throw.
     */
    private static byte[] readAllBytes(InputStream inputStream) {
        byte[] result;

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[1024];

            while ((nRead = inputStream.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();

            buffer.close();
            inputStream.close();

            result = buffer.toByteArray();
        } catch (IOException e) {
            AppLogger.logException(e);
            result = null;
        }
        return result;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            String inputUri = getInputData().getString("IMPORT_CONTENT");
            Uri importUri = Uri.parse(inputUri);
            // buffered so the start can be read again when the content is not gzipped
            InputStream inputStream = new BufferedInputStream(
                    App.getInstance().getContentResolver().openInputStream(importUri));
            // The mark lets the fallback rewind to the first byte; BufferedInputStream keeps it
            // valid only while at most 1024 bytes have been read past it.
            inputStream.mark(1024);

            String result;
            try {
                // GZIPInputStream checks the gzip header on construction, so plain content usually
                // fails right here and falls into the catch; the bytes are decoded with the
                // platform default charset.
                result = new String(readAllBytes(new GZIPInputStream(inputStream)));
            } catch (Exception e) {
                AppLogger.logWarning("read content as GZIPInputStream failed");
                try {
                    // Rewinds to the mark so the plain read starts at the first byte instead of
                    // after what the gzip attempt consumed.
                    inputStream.reset();
                    result = new String(readAllBytes(inputStream));
                } finally {
                    inputStream.close();
                }
            }

            Root loadedTrack = new Gson().fromJson(new StringReader(result), Root.class);

            de.solrovik.pdea.service.impl.export.format.tpa.model.Track track = loadedTrack.getTrack();

            // A document without a track fails with no output data, unlike the two precondition
            // checks that follow.
            if (track == null) {
                return ListenableWorker.Result.failure();
            }

            // check track start marker
            if  (loadedTrack.getTrack().getStartMarker() == null) {
                return ListenableWorker.Result.failure(buildFailureData(ExportManager.ExportPrecondition.NO_START_MARKER));
            }

            // check if track exists
            {
                // Any stored track marker at exactly the start marker's latitude and longitude
                // counts as the same track, whichever track that marker belongs to.
                TrackMarker startMarker = track.getStartMarker();
                QueryBuilder<de.solrovik.pdea.store.model.TrackMarker> trackMarkerQuery = daoSession.getTrackMarkerDao().queryBuilder();
                trackMarkerQuery.where(
                        TrackMarkerDao.Properties.Latitude.eq(startMarker.getLatitude()),
                        TrackMarkerDao.Properties.Longitude.eq(startMarker.getLongitude())
                );
                List<de.solrovik.pdea.store.model.TrackMarker> trackMarkerList = trackMarkerQuery.list();
                if (trackMarkerList.size() > 0) {
                    // track already exists
                    return ListenableWorker.Result.failure(buildFailureData(ExportManager.ExportPrecondition.TRACK_EXIST));
                }
            }

            // write gps data to database here
            if (track.getId() == null || track.getId().length() == 0) {
                // Only a parsed track without an id, or with an empty one, is stored; a track that
                // carries an id skips every insert below and still returns success.
                QueryBuilder<Track> trackQueryBuilder = daoSession.getTrackDao().queryBuilder();
                trackQueryBuilder.where(TrackDao.Properties.Name.eq(track.getName()));
                List<Track> previousTracksWithSameName = trackQueryBuilder.build().list();
                // A name already in use is replaced by the one
                // RecordingImportWorker.uniqueTrackName derives from it and the track DAO.
                if (previousTracksWithSameName != null && previousTracksWithSameName.size() > 0) {
                    track.setName(RecordingImportWorker.uniqueTrackName(track.getName(), daoSession.getTrackDao()));
                }

                // reverse geocode track country
                if (track.getStartMarker() != null &&
                    (track.getCountryCode() == null || track.getCountryCode().isEmpty()))
                {
                    // Asks for at most one address at the start marker, which the earlier check
                    // guarantees is present; an exception from the geocoder ends the whole import
                    // as failure.
                    Geocoder logGeocoder = new Geocoder(App.getInstance());
                    List<Address> result1 = logGeocoder.getFromLocation(
                            track.getStartMarker().getLatitude(),
                            track.getStartMarker().getLongitude(),
                            1
                    );
                    if (result1 != null && result1.size() > 0) {
                        track.setCountryCode(result1.get(0).getCountryCode());
                    }
                }

                // load reference point with coordinates
                ReferencePoint refPoint;
                // An existing point at the same coordinates is reused. Otherwise one is built from
                // the track's GPS data, inserted, and reloaded by the returned row id so its id
                // can be linked. This insert runs before the transaction, so a later rollback
                // keeps it.
                if ((refPoint = findReferencePoint(track)) == null) {
                    // we do not have a reference point
                    long insertedId = daoSession.getReferencePointDao().insert(track.getGps().toReferencePoint());
                    refPoint = daoSession.getReferencePointDao().load(insertedId);
                }
                track.setReferencePointId(refPoint.getId());

                // save track to database
                daoSession.getDatabase().beginTransaction();
                try {
                    // insert returns the new row id; loading by it gives the stored Track that
                    // every marker and GPS point below is attached to.
                    long id = daoSession.getTrackDao().insert(track.toTrack());
                    importedTrack = daoSession.getTrackDao().load(id);

                    for (TrackMarker trackMarker : track.getTrackMarkerList()) {
                        daoSession.getTrackMarkerDao().insert(trackMarker.toTrackMarker(importedTrack));
                    }

                    // GPS points are all converted first, then written in one batch.
                    List<Gps> gpsPoints = new ArrayList<>();
                    for (GpsCoordinate gpsCoordinate : track.getLocations().getLocationWrapperList()) {
                        gpsPoints.add(gpsCoordinate.toGps(importedTrack));
                    }
                    // The track, marker and GPS inserts share one transaction, so a failure here
                    // leaves none of them stored.
                    daoSession.getGpsDao().insertInTx(gpsPoints);
                    // Without this call endTransaction rolls everything back, so it must stay the
                    // last step of the try block.
                    daoSession.getDatabase().setTransactionSuccessful();
                } finally {
                    daoSession.getDatabase().endTransaction();
                }
            }

            // return success
            return ListenableWorker.Result.success();
        } catch (Throwable t) {
            AppLogger.logErrorThrowable("Error import track", t);
        }

        // Reached only after the catch above has logged a Throwable.
        return ListenableWorker.Result.failure();
    }
}
