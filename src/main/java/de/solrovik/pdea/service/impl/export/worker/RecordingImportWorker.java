/*
 * Imports a shared recording from a content URI into the local database. The content is first read
 * as a zip: video entries go to the movies folder and any other entry goes to the cache as the
 * record file. If that fails, the raw content is used instead. The record is read through gzip
 * when its header allows, otherwise as plain text, and Gson parses it into the TPA model. After
 * rejecting duplicates and records without a start marker, doWork finds or creates the track and
 * user profile, then inserts the recording with its video timestamps, laps, sectors and vehicle
 * data.
 */
package de.solrovik.pdea.service.impl.export.worker;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solrovik.pdea.App;
import de.solrovik.pdea.service.impl.export.ExportManager;
import de.solrovik.pdea.service.impl.export.format.tpa.model.GpsCoordinate;
import de.solrovik.pdea.service.impl.export.format.tpa.model.Root;
import de.solrovik.pdea.service.impl.export.format.tpa.model.TrackMarker;
import de.solrovik.pdea.service.impl.export.format.tpa.model.VideoTimestamp;
import de.solrovik.pdea.store.model.DaoSession;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.RecordingDao;
import de.solrovik.pdea.store.model.ReferencePoint;
import de.solrovik.pdea.store.model.ReferencePointDao;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackDao;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.store.model.UserProfileDao;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.StoragePaths;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.greendao.query.QueryBuilder;

public class RecordingImportWorker extends Worker {
	
	private final DaoSession daoSession = App.getInstance().getDaoSession();
	
	/**
	 * Track the new recording is attached to, found by id, markers or name, or newly inserted; it
	 * stays null when the id lookup finds nothing and is then passed to toRecording as null.
	 */
	private Track track;
	
	/**
	 * Set only once the recording row is inserted, so the outer catch calls deleteCascade only for
	 * failures after that point.
	 */
	private Recording recording;
	
	public RecordingImportWorker(@NonNull final Context context, @NonNull final WorkerParameters params) {
		super(context, params);
	}
	
	/**
	 * Stores the precondition as its ordinal under FAILED_TYPE, so a reader maps it back by enum
	 * position and reordering ExportPrecondition changes what stored results mean.
	 */
	private Data createFailureResult(ExportManager.ExportPrecondition cause){
		Data.Builder data = new Data.Builder();
		data.putInt("FAILED_TYPE", cause.ordinal());
		return data.build();
	}
	
	/**
	 * Appends the next number to a name that has prefix matches; the LIKE pattern name% also
	 * matches longer names. Example: with "Spa" and "Spa (3)" stored, "Spa" yields no number and
	 * is skipped while "Spa (3)" gives 3, so the result is "Spa (4)"; with only "Spa" stored, the
	 * floor of 1 gives "Spa (2)". Without matches the name is returned unchanged.
	 */
	public static String uniqueTrackName(String trackName, TrackDao trackDao){
		// list all tracks which name starts with the given trackName
		QueryBuilder<Track> query = trackDao.queryBuilder();
		String searchName = trackName+"%";
		query.where(TrackDao.Properties.Name.like(searchName));
		List<Track> tracks = query.list();
		
		// if any => filter all tracks if last character in name are numeric
		if(tracks.size() > 0){
			
			int higestNumber = 1;
			
			for(Track track : tracks) {
				try {
					
					// lastIndexOf gives -1 when there is no parenthesis, so parenIndex becomes 0
					// and the empty string is used, which parseInt rejects.
					int parenIndex = track.getName().lastIndexOf("(") + 1;
					String substring = parenIndex > 0 ? track.getName().substring(parenIndex) : "";
					// Every non-digit after the last parenthesis is dropped, so "3)" becomes "3".
					String numericValue = substring.replaceAll("[^0-9]", "");
					
					// An empty or too-long digit string throws NumberFormatException, which the
					// catch skips.
					higestNumber = Math.max(higestNumber, Integer.parseInt(numericValue));
				} catch (Exception ex) {
					// names without a number are skipped
				}
			}
			
			// increment the number and append it
			trackName +=  " (" + (higestNumber + 1) + ")";
			AppLogger.logDebug("new trackName: " + trackName);
		}
		
		return trackName;
	}
	
	/**
	 * Looks for a stored point whose latitude and longitude exactly equal the track's GPS
	 * coordinate; returns null when there is no GPS data or no match, and the first row when
	 * several match.
	 */
	private ReferencePoint findReferencePoint(de.solrovik.pdea.service.impl.export.format.tpa.model.Track source) {
		if(source.getGps() == null)
			return null;
		
		QueryBuilder<ReferencePoint> query = daoSession.queryBuilder(ReferencePoint.class);
		query.where(
				ReferencePointDao.Properties.Latitude.eq(source.getGps().getGpsCoordinate().getLatitude()),
				ReferencePointDao.Properties.Longitude.eq(source.getGps().getGpsCoordinate().getLongitude())
		);
		
		List<ReferencePoint> list = query.list();
		if (list == null || list.isEmpty()) {
			return null;
		}
		
		return list.get(0);
	}
	
	/**
	 * Matches on exact surname and given name and returns the first row or null; a null source
	 * throws, which doWork's outer catch turns into failure.
	 */
	private UserProfile findUserProfile(de.solrovik.pdea.service.impl.export.format.tpa.model.UserProfile source) {
		QueryBuilder<UserProfile> query = daoSession.queryBuilder(UserProfile.class);
		query.where(
				UserProfileDao.Properties.Surname.eq(source.getSurname()),
				UserProfileDao.Properties.Givenname.eq(source.getGivenname())
		);
		List<UserProfile> list = query.list();
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}
	
	/**
	 * Keeps a reference to the array last passed to read, not a copy, so getBufferedText shows
	 * that whole array, including characters beyond the last count; it needs one read first,
	 * because buffer starts null.
	 */
	public class CharRecordingReader extends InputStreamReader {
		
		private char[] buffer;
		
		public CharRecordingReader(InputStream in) {
			super(in);
		}
		
		public String getBufferedText(){
			return new String(buffer);
		}
		
		@Override
		public int read(@NonNull final char[] cbuf, int off, int len) throws IOException {
			int result = super.read(cbuf, off, len);
			this.buffer = cbuf;
			return result;
		}
	}
	/**
	 * JsonReader that keeps its source so getLastLine can report the chunk the parser last pulled,
	 * not a single line.
	 */
	public class TracingJsonReader extends com.google.gson.stream.JsonReader{
		
		private final CharRecordingReader reader;
		
		public TracingJsonReader(CharRecordingReader in) {
			super(in);
			this.reader = in;
		}
		
		public String getLastLine(){
			return reader.getBufferedText();
		}
	}
	
	
	@Override
	public Result doWork() {
		
		try {
			
			// IMPORT_CONTENT holds a URI string, which is opened through the app's content
			// resolver.
			String contentPath = getInputData().getString("IMPORT_CONTENT");
			Uri uri = Uri.parse(contentPath);
			InputStream inputStream = App.getInstance().getContentResolver()
					.openInputStream(uri);
			
			// Becomes true after an entry is fully extracted; a stream with no zip entries leaves
			// it false.
			boolean successfulUnzip = false;
			final int BUFFER = 2048;
			String tpaRecord = null;
			ZipInputStream zin = null;
			try {
				
				zin = new ZipInputStream(inputStream);
				ZipEntry ze;
				
				while ((ze = zin.getNextEntry()) != null) {
					
					// only the plain file name is used, so entries cannot leave the target directory
					String filename = new File(ze.getName()).getName();
					String targetPath;
					
					// videos go to the video folder, the last other entry is the record to import (to
					// the cache: it has the name of the file imported, which may lie in the export folder)
					if(filename.toLowerCase().endsWith("mp4")
					|| filename.toLowerCase().endsWith("mov")){
						targetPath = StoragePaths.getMoviesVideoDir() + "/" + filename;
					} else {
						tpaRecord = App.getInstance().getCacheDir() + "/" + filename;
						targetPath = tpaRecord;
					}
					
					File file = new File(targetPath);
					if(file.exists())
						file.delete();
					
					FileOutputStream fileout = new FileOutputStream(targetPath);
					try {
						int count;
						byte[] buffer = new byte[BUFFER];
					
						while ((count = zin.read(buffer)) > 0) {
							fileout.write(buffer, 0, count);
						}
					
						// read returns -1 at the entry's end, and the entry is closed before
						// getNextEntry moves on.
						zin.closeEntry();
					} finally {
						fileout.close();
					}
					AppLogger.logDebug("done with unzip: " + targetPath);
					successfulUnzip = true;
				}
				
				zin.close();
				
				if(inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				// Any extraction error discards the zip path, even if some files were already
				// written, and the raw content is parsed instead.
				AppLogger.logException(e);
				successfulUnzip = false;
			} finally {
				if(zin != null) {
					try {
						zin.close();
					} catch (IOException ignored) {
					}
				}
			}
			
			AppLogger.logDebug("tpaRecord: " + tpaRecord);
			
			// The first stream was consumed by the zip attempt, so non-zip content is opened again
			// from the URI, while after an unzip the cached record file is read.
			inputStream = successfulUnzip ? null : App.getInstance().getContentResolver()
					.openInputStream(uri);
			
			InputStream gzipSource = successfulUnzip ? new FileInputStream(tpaRecord) : inputStream;
			try {
				// The GZIPInputStream constructor reads the header and throws on non-gzip data;
				// the source is then closed and the content reopened as plain text.
				inputStream = new GZIPInputStream(gzipSource);
			} catch (Exception ex) {
				gzipSource.close();
				if(successfulUnzip){
					AppLogger.logWarningException(ex);
					inputStream = new FileInputStream(tpaRecord);
				}else {
					AppLogger.logWarning("read content as GZIPInputStream failed");
					inputStream = App.getInstance().getContentResolver()
							.openInputStream(uri);
				}
			}
			
			final CharRecordingReader charRecordingReader = new CharRecordingReader(inputStream);
			final TracingJsonReader jsonReader = new TracingJsonReader(charRecordingReader);
			jsonReader.setLenient(true);
			Root root;
			try {
				 // Gson returns null for an empty document, which the check below turns into
				 // failure.
				 root = new Gson().fromJson(jsonReader, Root.class);
			} catch (Throwable th) {
				AppLogger.logErrorThrowable("Error import record", th);
				AppLogger.logError("last line: " + jsonReader.getLastLine());
				return Result.failure();
			} finally {
				try {
					// Closing the reader closes the stream chain beneath it, whichever source was
					// chosen.
					charRecordingReader.close();
				} catch (IOException ignored) {
				}
			}
			if (root == null) {
				return Result.failure();
			}
			
			de.solrovik.pdea.service.impl.export.format.tpa.model.Recording trecord = root.getRecording();
			if (trecord == null) {
				return Result.failure();
			}
			
			// The start value is scaled by 1000 and truncated to compare with the stored
			// TimestampStart, e.g. 12.3456 becomes 12345.
			long timestampStart = trecord.getTimestampStart().multiply(BigDecimal.valueOf(1000.0)).longValue();
			QueryBuilder<Recording> recordQuery = daoSession.getRecordingDao().queryBuilder();
			recordQuery.where(RecordingDao.Properties.TimestampStart.eq(timestampStart));
			boolean recordExist = recordQuery.unique() != null;
			// Nothing has been written yet, so a duplicate start just fails with RECORD_EXIST.
			if (recordExist) {
				return Result.failure(createFailureResult(ExportManager.ExportPrecondition.RECORD_EXIST));
			}
			
			de.solrovik.pdea.service.impl.export.format.tpa.model.Track ttrack = trecord.getTrack();
			
			// Rejected before any track lookup or insert.
			if(ttrack.getStartMarker() == null)
				return Result.failure(createFailureResult(ExportManager.ExportPrecondition.NO_START_MARKER));
			
			// find track by its id and skip all other procedural stuff
			if(ttrack.getId() != null && ttrack.getId().length() != 0){
				// A non-empty id selects the stored track with that foreign key; if none matches,
				// track stays null and this branch creates no track.
				QueryBuilder<Track> trackQuery = daoSession.getTrackDao().queryBuilder();
				trackQuery.where(TrackDao.Properties.ForeignKey.eq(ttrack.getId()));
				track = trackQuery.unique();
			} else {
				// the recording with this fixed start timestamp is matched by track name only
				if(timestampStart != 1425891116096L) {
					
					// find track by marker if a marker is not on the same place, make a new one with a differ name
					for (Track t : daoSession.getTrackDao().loadAll()) {
						// The first stored track whose markers match the imported marker list is
						// reused.
						boolean containsMarker = t.containsMarker(ttrack.getTrackMarkerList());
						if (containsMarker) {
							track = t;
							break;
						}
					}
					
					
					// Without a marker match, a name clash renames the import through
					// uniqueTrackName, so the new track gets a distinct name.
					if (track == null) {
						QueryBuilder<Track> trackQuery = daoSession.getTrackDao().queryBuilder();
						trackQuery.where(TrackDao.Properties.Name.eq(ttrack.getName()));
						List<Track> existingTracks = trackQuery.build().list();
						if (existingTracks != null && existingTracks.size() > 0) {
							ttrack.setName(uniqueTrackName(ttrack.getName(), daoSession.getTrackDao()));
						}
					}
					
				} else {
					// For this start value the track is matched by exact name only, with no
					// renaming.
					QueryBuilder<Track> trackQuery = daoSession.getTrackDao().queryBuilder();
					trackQuery.where(TrackDao.Properties.Name.eq(ttrack.getName()));
					track = trackQuery.build().unique();
				}
				
				AppLogger.logDebug("found track: " + track);
				
				// No stored track fits, so the imported one is completed and inserted with its
				// markers and GPS points.
				if (track == null) {
					
					// The country code is geocoded from the start marker only when it is missing;
					// a failed lookup is logged and the import goes on without it.
					if (ttrack.getStartMarker() != null && (ttrack.getCountryCode() == null || ttrack.getCountryCode().isEmpty())) {
						try {
							Geocoder geo = new Geocoder(App.getInstance());
							List<Address> addresses = geo.getFromLocation(ttrack.getStartMarker().getLatitude().doubleValue(), ttrack.getStartMarker().getLongitude().doubleValue(), 1);
							if (addresses != null && addresses.size() > 0) {
								String countryCode = addresses.get(0).getCountryCode();
								ttrack.setCountryCode(countryCode);
							}
						} catch (Exception ex) {
							AppLogger.logError("track: " + ttrack.getName());
							AppLogger.logException(ex);
						}
					}
					
					// Reuses a reference point at the same coordinates, else inserts one built
					// from the track's GPS data.
					ReferencePoint referencePoint = findReferencePoint(ttrack);
					
					// if track reference point is null, but have a reference point in the gps
					if (referencePoint == null && ttrack.getGps() != null) {
						// insert returns the new row id, and loading by it yields the entity whose
						// id the track stores.
						long referencePointId = daoSession.getReferencePointDao().insert(ttrack.getGps().toReferencePoint());
						referencePoint = daoSession.getReferencePointDao().load(referencePointId);
					}
					
					if (referencePoint != null) {
						ttrack.setReferencePointId(referencePoint.getId());
					}
					
					// Inserted and reloaded so markers and GPS rows can reference the new track's
					// id.
					long trackId = daoSession.getTrackDao().insert(ttrack.toTrack());
					track = daoSession.getTrackDao().load(trackId);
					
					for (TrackMarker trackMarker : ttrack.getTrackMarkerList()) {
						daoSession.getTrackMarkerDao().insert(trackMarker.toTrackMarker(track));
					}
					
					if (ttrack.getLocations() != null && ttrack.getLocations().getLocationWrapperList() != null) {
						
						List<de.solrovik.pdea.store.model.Gps> gpsList = new ArrayList<>();
						ArrayList<GpsCoordinate> locations = ttrack.getLocations().getLocationWrapperList();
						
						Objects.requireNonNull(locations).forEach(loc -> {
							gpsList.add(loc.toGps(track));
						});
						
						// All GPS points of the track are inserted in one transaction.
						daoSession.getGpsDao().insertInTx(gpsList);
					}
				}
			}
			
			// A profile with the same names is reused, otherwise the imported one is stored.
			UserProfile userProfile = findUserProfile(trecord.getUserProfile());
			if (userProfile == null) {
				long userProfileId = daoSession.getUserProfileDao().insert(trecord.getUserProfile().toUserProfile());
				userProfile = daoSession.getUserProfileDao().load(userProfileId);
			}
			
			recording = trecord.toRecording(userProfile, track);
			// Inserted and reloaded so children can use its id and the catch can delete it.
			long recordingId = daoSession.getRecordingDao().insert(recording);
			recording = daoSession.getRecordingDao().load(recordingId);
			
			// For this fixed start value the car name and hide-lap-time flag are overwritten and
			// saved.
			if(timestampStart == 1425891116096L){
				recording.setCarName("Cayman GT4");
				recording.setHideLapTime(0);
				recording.update();
			}
			
			ArrayList<VideoTimestamp> videoTimestampList = trecord.getVideoTimestampList();
			// Video timestamps are optional; each is linked to the new recording by id.
			if (videoTimestampList != null) {
				for (VideoTimestamp videoTimestamp : videoTimestampList) {
					de.solrovik.pdea.store.model.VideoTimestamp vi = videoTimestamp.toVideoTimestamp();
					vi.setRecordingId(recording.getId());
					daoSession.getVideoTimestampDao().insert(vi);
				}
			}
			
			// Laps, sectors and vehicle data go in parent first, each parent reloaded so its
			// children reference its id; the vehicle data of one sector are inserted in one
			// transaction.
			for (de.solrovik.pdea.service.impl.export.format.tpa.model.Lap tlap : trecord.getLapList()) {
				long lapId = daoSession.getLapDao().insert(tlap.toLap(recording));
				de.solrovik.pdea.store.model.Lap lap = daoSession.getLapDao().load(lapId);
				for (de.solrovik.pdea.service.impl.export.format.tpa.model.Sector tsector : tlap.getSectorList()) {
					long sectorId = daoSession.getSectorDao().insert(tsector.toSector(lap));
					de.solrovik.pdea.store.model.Sector sector = daoSession.getSectorDao().load(sectorId);
					List<DeprecatedVehicleData> vehicleDataList = new ArrayList<>();
					for (de.solrovik.pdea.service.impl.export.format.tpa.model.VehicleData tvehicleData : tsector.getVehicleDataList()) {
						vehicleDataList.add(tvehicleData.toVehicleData(sector));
					}
					daoSession.getDeprecatedVehicleDataDao().insertInTx(vehicleDataList);
				}
			}
		
			return Result.success();
		} catch(Throwable th){
			AppLogger.logErrorThrowable("Error import record", th);
			
			if(recording != null){
				AppLogger.logError("recording will be deleted");
				recording.deleteCascade();
			}
			
			return Result.failure();
		}
	}
	
	
}
