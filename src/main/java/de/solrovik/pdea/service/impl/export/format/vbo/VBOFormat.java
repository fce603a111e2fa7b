/*
 * Writes a recording as a sectioned plain-text document: a creation line, then [header], an
 * optional [avi] block, [comments], [units], [laptiming], [column names] and [data]. serialize
 * creates a fresh instance for each call, and composeDocument writes the sections in a fixed
 * order. composeDocument sets isVideo first, because the header, column-name and row builders all
 * read it to decide whether to add the two video columns. Row data is gathered from every lap of
 * the recording. Each row is built from one vehicle sample, and positions are written as minutes
 * of arc.
 */
package de.solrovik.pdea.service.impl.export.format.vbo;

import de.solrovik.pdea.service.impl.export.format.vbo.model.ChannelUnits;
import de.solrovik.pdea.service.impl.export.format.vbo.model.ColumnNames;
import de.solrovik.pdea.service.impl.export.format.vbo.model.Comments;
import de.solrovik.pdea.service.impl.export.format.vbo.model.Header;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.TrackMarker;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.SlipUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VBOFormat {

    /**
     * Log tag used when skipping rows and logging the first and last sample times.
     */
    private static final String TAG = VBOFormat.class.getSimpleName();

    /**
     * Turns the fractional over/understeer value into the percentage written in the OverUndersteer
     * column, so 0.25 becomes 25.0.
     */
    private static final int PERCENT_SCALE = 100;
    /**
     * Divisor that converts acceleration from m/s² into g, so 4.905 becomes 0.5.
     */
    private static final double EARTH_GRAVITATION = 9.81;
    /**
     * Shared static formatter for the creation line; the "Z" pattern writes a numeric zone offset
     * such as +0100.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);

    /**
     * Holds the samples of all laps, in lap order, while the [data] section is written; createData
     * refills it on each run.
     */
    private final LinkedList<DeprecatedVehicleData> vehicleDataList = new LinkedList<>();

    /**
     * Fixed value written as the satellites column of every row, whatever the sample holds.
     */
    private static final String SATELLITE_COUNTER = "10";

    /**
     * Built lazily by getDecimalFormatLong and reused for track-marker coordinates and row
     * positions.
     */
    private DecimalFormat decimalFormatLong;
    private DecimalFormat decimalFormatVideoTime;

    /**
     * True only when the recording reports video and at least one video file name was passed; it
     * controls the [avi] block and the two trailing video columns.
     */
    private boolean isVideo;

    /**
     * Each section is a bracketed title on its own line followed by one entry per line, with an
     * empty line before every section after the header. Any IOException from the writer propagates
     * to the caller.
     */
    private void composeDocument(BufferedWriter bufferedWriter, Recording recording, LinkedList<String> videoFiles) throws IOException {
        // Must run before createHeader, createColumnNames and createData, since all three branch
        // on isVideo.
        isVideo = recording.hasVideo() && videoFiles.size() > 0;
        // file data & time
        bufferedWriter.write("File created at " + dateFormat.format(new Date()));
        bufferedWriter.newLine();
        bufferedWriter.newLine();

        //header
        bufferedWriter.write("[header]");
        bufferedWriter.newLine();
        Header header = createHeader();
        for (String currentHeader : header) {
            bufferedWriter.write(currentHeader);
            bufferedWriter.newLine();
        }

        // add avi header
        if (isVideo) {
            bufferedWriter.newLine();
            bufferedWriter.write("[avi]");
            bufferedWriter.newLine();
            for (String file : videoFiles) {
                // The last three characters are written, upper-cased, on the line after the name.
                // The name keeps everything except the last eight characters, so "lap_0001.mp4"
                // writes "lap_" and then "MP4". Names shorter than eight characters make substring
                // throw.
                String counter = file.substring(file.length() - 3).toUpperCase();
                file = file.substring(0, file.length() - 8);
                bufferedWriter.write(file);
                bufferedWriter.newLine();
                bufferedWriter.write(counter);
                bufferedWriter.newLine();
            }
        }

        bufferedWriter.newLine();
        bufferedWriter.write("[comments]");
        bufferedWriter.newLine();
        Comments comments = createComments();
        for (String currentComment : comments) {
            bufferedWriter.write(currentComment);
            bufferedWriter.newLine();
        }

        bufferedWriter.newLine();
        bufferedWriter.write("[units]");
        bufferedWriter.newLine();
        ChannelUnits channelUnits = createChannelUnits();
        for (String currentChannelUnit : channelUnits) {
            bufferedWriter.write(currentChannelUnit);
            bufferedWriter.newLine();
        }

        bufferedWriter.newLine();
        bufferedWriter.write("[laptiming]");
        bufferedWriter.newLine();
        // Writes directly to the writer rather than returning a list, because each line is built
        // from the recording's track markers.
        createColumnLapTiming(bufferedWriter, recording);
        bufferedWriter.newLine();
        bufferedWriter.write("[column names]");
        bufferedWriter.newLine();
        ColumnNames columnNames = createColumnNames();
        for (String currentColumnNames : columnNames) {
            bufferedWriter.write(currentColumnNames);
            bufferedWriter.newLine();
        }

        bufferedWriter.newLine();
        bufferedWriter.write("[data]");
        bufferedWriter.newLine();
        createData(bufferedWriter, recording);
    }

    /**
     * Five fixed unit strings, one of them empty, written as-is under [units].
     */
    private ChannelUnits createChannelUnits() {
        ChannelUnits channelUnits = new ChannelUnits();

        channelUnits.add("degC");
        channelUnits.add("v");
        channelUnits.add("");
        channelUnits.add("mA");
        channelUnits.add("%");

        return channelUnits;
    }

    /**
     * Each start, sector or finish marker becomes one line: the label, a tab, then four numbers
     * forming two end points. Longitude is negated and latitude kept, both in minutes (degrees ×
     * 60). The first point adds the offsets and the second subtracts them. Other marker types
     * write nothing. With no markers, the section stays empty.
     */
    private void createColumnLapTiming(BufferedWriter bufferedWriter, Recording recording) throws IOException {
        final DecimalFormat decimalFormat = getDecimalFormatLong();

        // Offsets (in minutes) that turn each track marker into a line between two points,
        // computed once from the first marker's latitude.
        double latLong = 0.0;
        double latLongDiff = 0.0;

        for (TrackMarker trackMarker : recording.getTrack().getTrackMarkerList()) {
            // After the first marker latLongDiff is non-zero, so the offsets are computed exactly
            // once and reused for every later marker.
            if (latLong == 0.0 && latLongDiff == 0.0) {
                double cosLat = Math.cos(trackMarker.getLocation().getLatitude() * Math.PI / 180.0);
                double cosLatC = cosLat * 6371000.0;
                double cosLatPi = 360.0 / cosLatC;
                // At latitude 0 the cosine is 1, so latLong = 360 / 6371000 × 50 ≈ 0.0028254.
                // Higher latitudes shrink the cosine and raise this value.
                latLong = cosLatPi * 50.0;
                latLongDiff = 0.0028316133903850994;
            }
            switch (trackMarker.getType()) {
                case START_LINE:
                    // For a start marker at latitude 48 and longitude 11, the longitudes are -660
                    // ± latLongDiff and the latitudes are 2880 ± latLong, printed with 11 to 15
                    // decimals.
                    bufferedWriter.write("Start\t" + decimalFormat.format((60.0 * -trackMarker.getLongitude().doubleValue()) + latLongDiff) + " " + decimalFormat.format((60.0 * trackMarker.getLatitude().doubleValue()) + latLong) + " " +
                            decimalFormat.format((60.0 * -trackMarker.getLongitude().doubleValue()) - latLongDiff) + " " + decimalFormat.format((60.0 * trackMarker.getLatitude().doubleValue()) - latLong));
                    bufferedWriter.newLine();
                    break;
                case SECTOR_LINE:
                    bufferedWriter.write("Split\t" + decimalFormat.format((60.0 * -trackMarker.getLongitude().doubleValue()) + latLongDiff) + " " + decimalFormat.format((60.0 * trackMarker.getLatitude().doubleValue()) + latLong) + " " +
                            decimalFormat.format((60.0 * -trackMarker.getLongitude().doubleValue()) - latLongDiff) + " " + decimalFormat.format((60.0 * trackMarker.getLatitude().doubleValue()) - latLong));
                    bufferedWriter.newLine();
                    break;
                case FINISH_LINE:
                    bufferedWriter.write("Finish\t" + decimalFormat.format((60.0 * -trackMarker.getLongitude().doubleValue()) + latLongDiff) + " " + decimalFormat.format((60.0 * trackMarker.getLatitude().doubleValue()) + latLong) + " " +
                            decimalFormat.format((60.0 * -trackMarker.getLongitude().doubleValue()) - latLongDiff) + " " + decimalFormat.format((60.0 * trackMarker.getLatitude().doubleValue()) - latLong));
                    bufferedWriter.newLine();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The 33 short names, plus 2 with video, line up with the createHeader entries and with the
     * fields of each data row. Adding or removing a column means changing all three together.
     */
    private ColumnNames createColumnNames() {
        ColumnNames columnNames = new ColumnNames();

        columnNames.add("sats");
        columnNames.add("time");
        columnNames.add("lat");
        columnNames.add("long");
        columnNames.add("velocity"); // kmh
        columnNames.add("heading");
        columnNames.add("height");
        columnNames.add("longacc"); // g
        columnNames.add("latacc"); // g
        columnNames.add("temp");
        columnNames.add("braking");
        columnNames.add("current gear");
        columnNames.add("ESC");
        columnNames.add("engine");
        columnNames.add("fuel");
        columnNames.add("lap distance");
        columnNames.add("lap time");
        columnNames.add("longitudinal slip front");
        columnNames.add("longitudinal slip rear");
        columnNames.add("pedal");
        columnNames.add("steering wheel angle");
        columnNames.add("tire pressure front left");
        columnNames.add("tire pressure front right");
        columnNames.add("tire pressure rear left");
        columnNames.add("tire pressure rear right");
        columnNames.add("trip");
        columnNames.add("damper");
        columnNames.add("motor");
        columnNames.add("transmission");
        columnNames.add("OverUndersteer");

        // Yaw velocity
        columnNames.add("yaw");

        columnNames.add("LatAcc_PTPA");
        columnNames.add("LongAcc_PTPA");

        if (isVideo) {
            columnNames.add("avifileindex");
            columnNames.add("avisynctime");
        }
        return columnNames;
    }

    private Comments createComments() {
        Comments comments = new Comments();

        comments.add("(c) Acme Motors _Track Precision AppCamera");
        return comments;
    }

    /**
     * Flattens every lap's samples into vehicleDataList and writes one row per sample in that
     * order. Any exception is logged and then rethrown unchanged.
     */
    private void createData(BufferedWriter bufferedWriter, Recording recording) throws IOException {
        vehicleDataList.clear();

        List<VideoTimestamp> videoTimestampList = recording.getVideoTimestampList();

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss.SSS", Locale.US);
            DecimalFormat decimalFormat = getDecimalFormatLong();

            for (Lap lap : recording.getLapList()) {
                vehicleDataList.addAll(lap.getVehicleDataList());
            }

            // On a recording with no samples, getFirst throws NoSuchElementException. The catch
            // below logs it and passes it on, so the export fails instead of writing an empty
            // [data] section.
            long start = vehicleDataList.getFirst().getCpuTimestamp();
            long finish = vehicleDataList.getLast().getCpuTimestamp();

            AppLogger.logDebugTagged(TAG, "start: " + AppLogger.formatTime(start));
            AppLogger.logDebugTagged(TAG, "finish: " + AppLogger.formatTime(finish));

            // Every row shares one time formatter and one decimal formatter, created once above
            // instead of once per sample.
            for (DeprecatedVehicleData vehicleData : vehicleDataList) {
                createVehicleData(bufferedWriter, vehicleData, simpleDateFormat, decimalFormat, recording, videoTimestampList);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            throw e;
        }
    }

    /**
     * Long descriptive names in the same order as createColumnNames; the two video entries are
     * appended only when isVideo is set.
     */
    private Header createHeader() {
        Header header = new Header();
        header.add("satellites");
        header.add("time");
        header.add("latitude");
        header.add("longitude");
        header.add("velocity kmh"); // kmh
        header.add("heading");
        header.add("height");
        header.add("longAccel g"); // g
        header.add("latAccel g"); // g
        header.add("temperature");
        header.add("braking pressure");
        header.add("current gear");
        header.add("ESC");
        header.add("engine speed");
        header.add("fuel consumption");
        header.add("lap distance");
        header.add("lap time");
        header.add("longitudinal slip front");
        header.add("longitudinal slip rear");
        header.add("pedal force");
        header.add("steering wheel angle");
        header.add("tire pressure front left");
        header.add("tire pressure front right");
        header.add("tire pressure rear left");
        header.add("tire pressure rear right");
        header.add("trip distance");
        header.add("charisma damper");
        header.add("charisma motor");
        header.add("charisma transmission");
        header.add("OverUndersteer");

        header.add("yaw velocity");

        header.add("LatAcc_PTPA");
        header.add("LongAcc_PTPA");

        if (isVideo) {
            header.add("avifileindex");
            header.add("avisynctime");
        }
        return header;
    }

    /**
     * Builds one space-separated row of 33 fields, plus 2 with video, and flushes after each row.
     * Samples that are null or lack a timestamp, latitude or longitude are skipped with a debug
     * log, so the row count can be lower than the sample count.
     */
    private void createVehicleData(BufferedWriter bufferedWriter, DeprecatedVehicleData vehicleData, SimpleDateFormat simpleDateFormat, DecimalFormat decimalFormatLong, Recording recording, List<VideoTimestamp> videoTimestampList) throws IOException {
        if (vehicleData == null || vehicleData.getCpuTimestamp() == null || vehicleData.getLatitude() == null || vehicleData.getLongitude() == null) {
            AppLogger.logDebugTagged(TAG, "1 row ignored");

            return;
        }
        // The timestamp is a Long, which SimpleDateFormat accepts as epoch milliseconds, giving
        // time of day only, such as 142305.120.
        String time = simpleDateFormat.format(vehicleData.getCpuTimestamp());
        String latitude = decimalFormatLong.format(vehicleData.getLatitude().doubleValue() * 60);
        // Longitude is negated to match the track-marker lines, so 11.0 degrees becomes -660.0
        // minutes.
        String longitude = decimalFormatLong.format(vehicleData.getLongitude().doubleValue() * -60);

        float oversteer = vehicleData.getWpoOversteer() == null ? 0F : vehicleData.getWpoOversteer();
        // A positive oversteer value is kept. Otherwise understeer is used with its sign flipped,
        // so oversteer null and understeer 0.2 gives -0.2. If understeer is null, the value
        // becomes 0, even when oversteer was negative.
        if (oversteer <= 0) {
            oversteer = vehicleData.getWpoUndersteer() == null ? 0F : (vehicleData.getWpoUndersteer() * -1);
        }

        double _longitudinalAcceleration = vehicleData.getLongitudinalAcceleration() != null ? (vehicleData.getLongitudinalAcceleration().floatValue() / EARTH_GRAVITATION) : 0;
        double _lateralAcceleration = vehicleData.getLateralAcceleration() != null ? (vehicleData.getLateralAcceleration().floatValue() / EARTH_GRAVITATION) : 0;
        // Front slip uses only the two front wheels and rear slip only the two rear wheels; the
        // other pair is passed as null to SlipUtils.getMaxSignedSlip.
        float _slipFront = SlipUtils.getMaxSignedSlip(vehicleData.getLongitudinalSlipFrontLeft(), vehicleData.getLongitudinalSlipFrontRight(), null, null);
        float _slipRear = SlipUtils.getMaxSignedSlip(null, null, vehicleData.getLongitudinalSlipRearLeft(), vehicleData.getLongitudinalSlipRearRight());
        float _oversteer = oversteer * PERCENT_SCALE;

        // Missing numeric values print as "0" through getStringFrom. ESP text maps to -1 for
        // "deactivated", 1 for "operating" and 0 for anything else or null. The lap time and trip
        // columns are always 0. A zero OverUndersteer prints as "-0". The last two columns repeat
        // the raw accelerations without the g conversion.
        String row = String.format("%s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s",
                SATELLITE_COUNTER,
                time,
                latitude,
                longitude,
                getStringFrom(vehicleData.getVehicleSpeed()),
                vehicleData.getBearing(),
                vehicleData.getAltitude(),
                getStringFrom(_longitudinalAcceleration),
                getStringFrom(_lateralAcceleration),
                getStringFrom(recording.getTemperature()),
                getStringFrom(vehicleData.getBrakingPressure()),
                vehicleData.getCurrentGear(),
                vehicleData.getEsp() != null ? (vehicleData.getEsp().equalsIgnoreCase("deactivated") ? "-1" :
                        (vehicleData.getEsp().equalsIgnoreCase("operating") ? "1" : "0")) : "0",
                vehicleData.getEngineSpeed() != null ? vehicleData.getEngineSpeed().intValue() : 0,
                getStringFrom(vehicleData.getFuelConsumption()),
                getStringFrom(vehicleData.getLapDistance()),
                0,
                getStringFrom(_slipFront),
                getStringFrom(_slipRear),
                getStringFrom(vehicleData.getPedalForce()),
                getStringFrom(vehicleData.getSteeringWheelAngle()),
                getStringFrom(vehicleData.getTyrePressureFL()),
                getStringFrom(vehicleData.getTyrePressureFR()),
                getStringFrom(vehicleData.getTyrePressureRL()),
                getStringFrom(vehicleData.getTyrePressureRR()),
                0,
                vehicleData.getWpoCharismaDamper() != null && vehicleData.getWpoCharismaDamper().length() != 0 ? vehicleData.getWpoCharismaDamper() : "0",
                vehicleData.getWpoCharismaMotor() != null && vehicleData.getWpoCharismaMotor().length() != 0 ? vehicleData.getWpoCharismaMotor() : "0",
                vehicleData.getWpoCharismaTransmission() != null && vehicleData.getWpoCharismaTransmission().length() != 0 ? vehicleData.getWpoCharismaTransmission() : "0",
                _oversteer == 0 || _oversteer == -0 ? "-0" : _oversteer,
                getStringFrom(0f), // yaw velocity: ignore
                getStringFrom(vehicleData.getLateralAcceleration()),
                getStringFrom(vehicleData.getLongitudinalAcceleration())
        );

        // These two fields fill the avifileindex and avisynctime columns, which are present only
        // when isVideo is set.
        if (isVideo) {
            row += " " + getVideoIndex(vehicleData.getCpuTimestamp(), videoTimestampList);
            row += " " + getVideoTimeIndex(vehicleData.getCpuTimestamp(), videoTimestampList);
        }

        bufferedWriter.write(row);
        bufferedWriter.newLine();
        // Flushing after each row pushes data to the underlying stream row by row instead of only
        // when the buffer fills.
        bufferedWriter.flush();
    }

    /**
     * Cached on first use. The explicit '.' separator keeps the output the same under any default
     * locale. The pattern gives at least 11 and at most 15 decimals, so 2880.0 prints as
     * 2880.00000000000.
     */
    private DecimalFormat getDecimalFormatLong() {
        if (decimalFormatLong == null) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            decimalFormatLong = new DecimalFormat("#0.00000000000####", symbols);
        }
        return decimalFormatLong;
    }

    /**
     * Null becomes "0". Non-null values use Double.toString, so very small or very large values
     * appear in exponent form, such as 1.0E-5.
     */
    private String getStringFrom(Double sourceValue) {
        if (sourceValue != null) {
            return sourceValue.toString();
        } else {
            return "0";
        }
    }

    /**
     * Float counterpart of the Double overload, with the same "0" for null and Float.toString
     * output.
     */
    private String getStringFrom(Float sourceValue) {
        if (sourceValue != null) {
            return sourceValue.toString();
        } else {
            return "0";
        }
    }

    /**
     * A single entry always yields "0001". Otherwise the last entry in list order whose timestamp
     * is at or before cpuTimestamp wins, so part 2 gives "00021". When no entry matches, the result
     * stays "0001".
     */
    private String getVideoIndex(Long cpuTimestamp, List<VideoTimestamp> videoTimestampList) {
        int size = videoTimestampList.size();
        if (size == 1)
            return "0001";

        String out = "0001";

        for (VideoTimestamp videoTimestamp : videoTimestampList) {
            if (videoTimestamp.getTimestamp() <= cpuTimestamp) {
                // The part number is concatenated as text, so part 12 gives "000121" and the field
                // grows with larger part numbers.
                out = "000" + videoTimestamp.getPart() + "1";
            }
        }
        return out;
    }

    /**
     * Cached on first use; pads whole numbers to eight digits, so 1500 becomes "00001500".
     */
    private DecimalFormat getVideoTimeFormat() {
        if (decimalFormatVideoTime == null) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            decimalFormatVideoTime = new DecimalFormat("00000000", symbols);
        }
        return decimalFormatVideoTime;
    }

    /**
     * Stops as soon as it meets an entry that starts after cpuTimestamp and gives the offset from
     * the last entry that was passed, or "-00000001" when none was passed or the list is empty.
     * With entries at 1000 and 5000, a cpuTimestamp of 6500 gives "00001500", while 3000 gives
     * "00002000".
     */
    private String getVideoTimeIndex(Long cpuTimestamp, List<VideoTimestamp> videoTimestampList) {
        String out = "-00000001";

        for (VideoTimestamp videoTimestamp : videoTimestampList) {
            if (cpuTimestamp < videoTimestamp.getTimestamp()) {
                return out;
            } else if (cpuTimestamp >= videoTimestamp.getTimestamp()) {
                // video time == vehicledata.timestamp minus videotimestamp.timestamp
                long timestamp = (cpuTimestamp - videoTimestamp.getTimestamp());
                // Both timestamps come from the same clock, so the difference is the elapsed time
                // into that video part.
                out = getVideoTimeFormat().format(timestamp);
            }
        }

        return out;
    }

    /**
     * Writes through a new VBOFormat, so isVideo, the sample list and the cached formatters start
     * fresh on each call and never carry over from the receiving instance.
     */
    public void serialize(BufferedWriter bufferedWriter, Recording recording, LinkedList<String> videoFiles) throws IOException {
        VBOFormat generator = new VBOFormat();
        generator.composeDocument(bufferedWriter, recording, videoFiles);
    }
}
