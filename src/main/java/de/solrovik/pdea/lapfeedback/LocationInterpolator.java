/*
 * Estimates vehicle data between recorded samples by linear interpolation over time, or over
 * distance in interpolatePair. The lookup methods scan a sample list backward from its newest
 * entry for the nearest samples before and after a lap time. They then return one of those
 * samples, a blended number or a new interpolated DataObject. The optional callback receives the
 * earlier sample only when both neighbours exist. All methods are static and share no state.
 */
package de.solrovik.pdea.lapfeedback;

import android.location.Location;

import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.util.AppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.GpsHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;

import java.util.Date;
import java.util.List;

public class LocationInterpolator {
  // blends two bearings, going across 360 degrees when that way is shorter
  private static float interpolateAngle(float a0, float a1, double fraction) {
    // diff goes the other way round the circle and is used only when it is shorter. Example:
    // a0=350, a1=10 gives diff=20, so fraction 0.5 yields 360. Results are not wrapped back into 0
    // to 360, and a0=10, a1=350 at 0.75 yields -5.
    float diff = a1 - a0 > 180.0F ? a1 - 360.0F - a0 : a1 + 360.0F - a0;
    return Math.abs(diff) < Math.abs(a1 - a0)
      ? (float)((double)a0 + (double)diff * fraction)
      : (float)((double)a0 + (double)(a1 - a0) * fraction);
  }

  private static float interpolateBearing(Location from, Location to, double fraction) {
    return interpolateAngle(from.getBearing(), to.getBearing(), fraction);
  }

  /**
   * The fraction is not clamped, so a ts outside ts0..ts1 extrapolates. Example: ts0=1000,
   * ts1=2000, ts=1250 gives 0.25, turning a latitude going from 48.0 to 48.4 into 48.1.
   */
  public static Location interpolateLocation(long ts, long ts0, long ts1, Location loc0, Location loc1) {
    // Equal timestamps would divide by zero, so loc0 itself is returned, not a copy.
    if (ts0 == ts1) return loc0;
    double fraction = (ts - ts0) / (double) (ts1 - ts0);

    double lat = loc0.getLatitude() + (loc1.getLatitude() - loc0.getLatitude()) * fraction;
    double lon = loc0.getLongitude() + (loc1.getLongitude() - loc0.getLongitude()) * fraction;
    // A negative speed or bearing on either side counts as unknown and yields -1 instead of a
    // blend.
    double spd = loc0.getSpeed() >= 0 && loc1.getSpeed() >= 0
      ? loc0.getSpeed() + (loc1.getSpeed() - loc0.getSpeed()) * fraction
      : -1;
    float bear = loc0.getBearing() >= 0 && loc1.getBearing() >= 0 ? interpolateBearing(loc0, loc1, fraction) : -1;
    double alt = loc0.getAltitude() + (loc1.getAltitude() - loc0.getAltitude()) * fraction;
    double acc = loc0.getAccuracy() + (loc1.getAccuracy() - loc0.getAccuracy()) * fraction;

    Location location = new Location("interpolated");
    location.setLatitude(lat);
    location.setLongitude(lon);
    location.setSpeed((float) spd);
    location.setAltitude(alt);
    location.setAccuracy((float) acc);
    location.setTime(ts);
    location.setBearing(bear);

    return location;
  }

  private static double interpolateDouble(long ts, long ts0, long ts1, double v0, double v1) {
    if (ts0 == ts1) return v0;
    double fraction = (ts - ts0) / (double) (ts1 - ts0);
    return v0 + (v1 - v0) * fraction;
  }

  public static float interpolateFloat(long ts, long ts0, long ts1, float v0, float v1) {
    if (ts0 == ts1) return v0;
    double fraction = (ts - ts0) / (double) (ts1 - ts0);
    return (float) (v0 + (v1 - v0) * fraction);
  }

  public static long interpolateLong(long ts, long ts0, long ts1, long v0, long v1) {
    if (ts0 == ts1) return v0;
    double fraction = (ts - ts0) / (double) (ts1 - ts0);
    // The double result is cast, which truncates toward zero: 0 to 3 at fraction 0.5 gives 1.
    return (long) (v0 + (v1 - v0) * fraction);
  }

  /**
   * Returns a neighbouring sample without interpolating. samples must be non-empty because the
   * last entry is read first, and lapTime must be non-null because it is unboxed.
   */
  static DataObject findSurroundingSample(Long lapTime, List<DataObject> samples, VehicleDataCreator.DataObjectCallback found) {
    DataObject last = samples.get(samples.size() - 1);

    if (lapTime.longValue() > last.timestamp) {
      return last;
    }

    DataObject prev = null;
    DataObject next = null;

    // next is overwritten by each later sample until the first earlier one stops the scan, so with
    // ascending timestamps it ends as the closest later sample. A sample stamped exactly lapTime
    // counts as neither.
    for (int i = samples.size() - 1; i >= 0; i--) {
      DataObject s = samples.get(i);
      if (s.timestamp > lapTime) next = s;
      if (s.timestamp < lapTime) {
        prev = s;
        break;
      }
    }

    if (prev != null && next != null) {
      if (found != null) found.accept(prev);
      return prev;
    }

    // Reached when lapTime precedes every sample or nothing lies after it, for example when
    // lapTime equals the last timestamp.
    return samples.get(0);
  }

  static Double interpolateSampleValue(long lapTime, List<DataObject> samples, VehicleDataCreator.DataObjectCallback found) {
    DataObject last = samples.get(samples.size() - 1);

    // Only NavVelocity exits here with a log line. For other signals past the end, the scan takes
    // the last sample as prev, finds no next, and the else branch returns the same value.
    if (lapTime > last.timestamp && last.url.equals(CclDataUrls.NavVelocity)) {
      AppLogger.logDebug("Signal " + last.url + " return last " + samples.size() + " " +
        TimeFormatter.Formats.timeWithMillisFormat.format(new Date(samples.get(0).timestamp)) + " " +
        TimeFormatter.Formats.timeWithMillisFormat.format(new Date(samples.get(samples.size() - 1).timestamp)) + " " +
        TimeFormatter.Formats.timeWithMillisFormat.format(new Date(lapTime)));

      return last.doubleValue;
    }

    double lastEntry;

    try {
      DataObject prev = null;
      DataObject next = null;

      for (int i = samples.size() - 1; i >= 0; i--) {
        DataObject s = samples.get(i);
        if (s.timestamp > lapTime) next = s;
        if (s.timestamp < lapTime) {
          prev = s;
          break;
        }
      }

      // Example: prev 10 at 1000, next 20 at 2000 and lapTime 1500 give 15.
      if (prev != null && next != null) {
        lastEntry = interpolateDouble(lapTime, prev.timestamp, next.timestamp, prev.doubleValue, next.doubleValue);
        if (found != null) found.accept(prev);
      } else {
        // Without both neighbours, for example when lapTime is before the first sample, the newest
        // value is used, unlike findSurroundingSample, which returns the first sample.
        lastEntry = last.doubleValue;
        if (last.url.equals(CclDataUrls.NavVelocity)) {
          AppLogger.logDebug("Signal " + last.url + " return last from: " + prev + " " + next + " " + samples.size() + " " +
            TimeFormatter.Formats.timeWithMillisFormat.format(new Date(samples.get(0).timestamp)) + " " +
            TimeFormatter.Formats.timeWithMillisFormat.format(new Date(samples.get(samples.size() - 1).timestamp)) + " " +
            TimeFormatter.Formats.timeWithMillisFormat.format(new Date(lapTime)));
        }
      }

    } catch (Exception ex) {
      // Any failure in the scan or the blend is logged and yields 0.
      AppLogger.logException(ex);
      lastEntry = 0;
    }

    return lastEntry;
  }

  /**
   * Positions current between two location samples by distance rather than by time. part is
   * current's distance from first divided by the sum of both distances, so it stays within 0 to 1
   * even when current lies off the line between them.
   */
  static DataObject interpolatePair(DataObject first, DataObject second, Location current) {
    Location distLoc1 = (Location) first.objectValue;
    Location distLoc2 = (Location) second.objectValue;
    float d = distLoc1.distanceTo(distLoc2);

    // Coinciding samples give no ratio, so every field is averaged, as if part were 0.5.
    if (d == 0) {
      return createInterpolated(first.url, first.deviceUrl, (long) ((first.timestamp + second.timestamp) / 2.0),
        (first.doubleValue + second.doubleValue) / 2,
        (distLoc1.getLatitude() + distLoc2.getLatitude()) / 2,
        (distLoc1.getLongitude() + distLoc2.getLongitude()) / 2,
        ((long) ((distLoc1.getTime() + distLoc2.getTime()) / 2.0)),
        (distLoc1.getSpeed() + distLoc2.getSpeed()) / 2,
        interpolateBearing(distLoc1, distLoc2, 0.5),
        (distLoc1.getAltitude() + distLoc2.getAltitude()) / 2,
        (distLoc1.getAccuracy() + distLoc2.getAccuracy()) / 2);
    }

    double dCurrent1 = distLoc1.distanceTo(current);
    double dCurrent2 = distLoc2.distanceTo(current);

    if (dCurrent1 == 0) return first;
    if (dCurrent2 == 0) return second;

    double part = dCurrent1 / (dCurrent2 + dCurrent1);
    AppLogger.logDebug("part: " + part);
    // Example: 30 m from first and 10 m from second gives part 0.75, so timestamps 1000 and 2000
    // become 1750.
    double ts = first.timestamp + (second.timestamp - first.timestamp) * part;
    double newVal = first.doubleValue + (second.doubleValue - first.doubleValue) * part;

    return createInterpolated(first.url, first.deviceUrl, (long) ts, newVal,
      distLoc1.getLatitude() + (distLoc2.getLatitude() - distLoc1.getLatitude()) * part,
      distLoc1.getLongitude() + (distLoc2.getLongitude() - distLoc1.getLongitude()) * part,
      ((long) (distLoc1.getTime() + (distLoc2.getTime() - distLoc1.getTime()) * part)),
      distLoc1.getSpeed() + (distLoc2.getSpeed() - distLoc1.getSpeed()) * part,
      interpolateBearing(distLoc1,
        distLoc2, part),
      distLoc1.getAltitude() + (distLoc2.getAltitude() - distLoc1.getAltitude()) * part,
      distLoc1.getAccuracy() + (distLoc2.getAccuracy() - distLoc1.getAccuracy()) * part);
  }

  /**
   * Returns d restamped with ts, or null for a null d. The Location is copied before its time
   * changes, so the original sample keeps its own time.
   */
  static DataObject withTime(DataObject d, long ts) {
    DataObject newObject = null;
    if(d != null) {
      Location l = (Location) d.objectValue;
      Location newLoc = l != null ? new Location(l) : null;
      if (l != null) { // update timestamp also in location
        newLoc.setTime(ts);
      }
      newObject = new DataObject(ts, d.deviceUrl, d.url, d.stringValue, d.doubleValue, newLoc);
    }
    return newObject;
  }

  /**
   * locTs becomes the location's own time and may differ from the sample timestamp ts. The string
   * value comes from GpsHandler.locationToSentence.
   */
  static private DataObject createInterpolated(
    DataObjectUrl dataObjectUrl,
    DeviceUrl deviceUrl,
    long ts,
    double value,
    double lat,
    double lon,
    long locTs,
    double spd,
    double bear,
    double alt,
    double acc) {

    Location location = new Location("interpolated");
    location.setAltitude(alt);
    location.setLatitude(lat);
    location.setLongitude(lon);
    location.setAccuracy((float) acc);
    location.setSpeed((float) spd);
    location.setBearing((float) bear);
    location.setTime(locTs);

    return new DataObject(ts, deviceUrl, dataObjectUrl, GpsHandler.locationToSentence(location), value, location);
  }

  /**
   * Works like findSurroundingSample, but only samples with an objectValue count as neighbours.
   * When both neighbours are present, a new DataObject interpolated at lapTime is returned.
   */
  static DataObject findInterpolatedOrLast(long lapTime, List<DataObject> samples, VehicleDataCreator.DataObjectCallback found) {
    DataObject last = samples.get(samples.size() - 1);

    if (lapTime > samples.get(samples.size() - 1).timestamp) {
        AppLogger.logDebug("Signal " + last.url + " return last " + samples.size() + " " +
          TimeFormatter.Formats.timeWithMillisFormat.format(new Date(samples.get(0).timestamp)) + " " +
          TimeFormatter.Formats.timeWithMillisFormat.format(new Date(samples.get(samples.size() - 1).timestamp)) + " " +
          TimeFormatter.Formats.timeWithMillisFormat.format(new Date(lapTime)));

      return last;
    }

    DataObject prev = null;
    DataObject next = null;

    for (int i = samples.size() - 1; i >= 0; i--) {
      DataObject s = samples.get(i);
      if (s.timestamp > lapTime && s.objectValue != null) next = s;
      if (s.timestamp < lapTime && s.objectValue != null) {
        prev = s;
        break;
      }
    }

    if (prev != null && next != null) {
      DataObject intp = interpolateDataObject(lapTime, prev, next);
      if (found != null) found.accept(prev);
      return intp;
    }

    return samples.get(0);
  }

  public static DataObject interpolateDataObject(long lapTime, DataObject prev, DataObject next) {
    try {
      Location location = null;
      try {
        location = interpolateLocation(lapTime, prev.timestamp, next.timestamp, (Location) (prev.objectValue), (Location) (next.objectValue));
      } catch (Exception ex) {
          // If the location blend fails, for example on a null or non-Location objectValue, prev's
          // location is kept, else next's, else none. The numeric value is still interpolated.
          if (prev != null && prev.objectValue != null) {
              location = (Location) prev.objectValue;
          } else if (next != null && next.objectValue != null) {
              location = (Location) next.objectValue;
          } else {
              location = null;
          }
      }

      double value = interpolateDouble(lapTime, prev.timestamp, next.timestamp, prev.doubleValue, next.doubleValue);
      return new DataObject(lapTime, prev.deviceUrl, prev.url,
        GpsHandler.locationToSentence(location), value, location);

    } catch (Exception ex) {
      AppLogger.logException(ex);
      // With a null prev the value step throws, so next comes back unchanged.
      return prev == null ? next : prev;
    }
  }
}
