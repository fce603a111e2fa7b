/*
 * Builds a KML document from a recording's track and writes it to a writer. serialize assembles a
 * tree: a Document named after the current time holds one Folder named after the track. The Folder
 * holds a start Placemark, an optional finish Placemark and a Placemark whose LineString traces
 * the track. The line comes from the track's own GPS list or, when that is empty, from the vehicle
 * data of the recording's first lap. toKML wraps the root feature's KML in the XML declaration and
 * the kml element.
 */
package de.solrovik.pdea.service.impl.export.format.kml;

import de.solrovik.pdea.service.impl.export.format.kml.model.Document;
import de.solrovik.pdea.service.impl.export.format.kml.model.Feature;
import de.solrovik.pdea.service.impl.export.format.kml.model.Folder;
import de.solrovik.pdea.service.impl.export.format.kml.model.LineString;
import de.solrovik.pdea.service.impl.export.format.kml.model.Placemark;
import de.solrovik.pdea.service.impl.export.format.kml.model.Point;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Gps;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Sector;
import de.solrovik.pdea.store.model.Track;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class KMLFormat
{
    /**
     * toKML writes this declaration first, then the namespace-declaring kml element, and ends with
     * the closing tag.
     */
    public static final String KML_OPENING_TAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    public static final String KML_XMLNS_SPEC = "<kml xmlns=\"http://www.opengis.net/kml/2.2\">";
    public static final String KML_ENCLOSING_TAG = "</kml>";

    /**
     * Platform line separator, also used by LineString when it lays out coordinates.
     */
    public final static String LINESEPERATOR = System.getProperty("line.separator");
    /**
     * Rendered by toKML; while null, only the header and the closing tag are written.
     */
    private Feature rootFeature = null;

    /**
     * Uses the track's markers and GPS list, falling back to the recording's laps, and writes the
     * complete KML; the writer is flushed and closed at the end, so the caller cannot write to it
     * afterwards.
     */
    public void serialize(BufferedWriter writer, Recording recording) throws IOException
    {
        final Track track = recording.getTrack();

        // The name is the current local time in this pattern plus ".kml"; hyphens are used
        // throughout, so it contains no colons or spaces.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // A separate instance renders the tree, so this instance's rootFeature is left as it was.
        final KMLFormat format = new KMLFormat();
        final Document document = new Document();
        document.setName(dateFormat.format(Calendar.getInstance().getTime()) + ".kml");
        // The value 1 equals Feature.DEFAULT_OPEN, so no open element is written for it.
        document.setOpen(1);
        final Folder folder = new Folder();
        folder.setName(track.getName());
        folder.setOpen(1);
        document.addFeature(folder);
        final Placemark startPlacemark = new Placemark();
        // Without a finish marker the start marker also serves as the finish, hence the combined
        // label; otherwise it is "Start" and a separate "Ziel" placemark is added below.
        startPlacemark.setName(track.getFinishMarkerGps() != null ? "Start" : "Start / Ziel");
        List<Gps> gpsList = new LinkedList<Gps>();
        if (track.getGpsList().isEmpty())
        {
            // Needs at least one recording on the track and at least one lap in this recording;
            // otherwise gpsList stays empty and the line gets no coordinates.
            if (track.getRecordingList().size() > 0 && recording.getLapList().size() > 0)
            {
                // Only the first lap is used to build the track line
                for (Lap l : recording.getLapList())
                {
                    for (Sector s : l.getSectorList())
                    {
                        for (DeprecatedVehicleData v : s.getVehicleDataList())
                        {
                            // Only latitude and longitude are carried over; the other vehicle data
                            // fields are ignored.
                            final Gps gps = new Gps();
                            gps.setLatitude(v.getLatitude());
                            gps.setLongitude(v.getLongitude());
                            gpsList.add(gps);
                        }
                    }
                    break;
                }
            }
        }
        else
        {
            gpsList = new ArrayList<Gps>(track.getGpsList());
        }

        final Point startPoint = new Point();
        final Gps startMarkerGps = track.getStartMarkerGps();
        // KML orders a position as longitude then latitude; this two-value array has no altitude.
        startPoint.setCoordinates(new double[]
        {
                startMarkerGps.getLongitude(), startMarkerGps.getLatitude()
        });
        startPlacemark.setPoint(startPoint);
        folder.addFeature(startPlacemark);
        final Placemark rootPlacemark = new Placemark();
        rootPlacemark.setName(track.getName());
        final LineString ls = new LineString();
        final List<Double> coordinates = new ArrayList<Double>();
        for (final Gps gps : gpsList)
        {
            // Points with a null or zero longitude or latitude are dropped. Each kept
            // point adds a longitude, latitude, 0 triple.
            if (gps.getLongitude() != null && gps.getLatitude() != null && gps.getLongitude() != 0 && gps.getLatitude() != 0)
            {
                coordinates.add(gps.getLongitude());
                coordinates.add(gps.getLatitude());
                coordinates.add(0d);
            }
        }

        // Unboxes into the double[] that LineString takes; the length is always a multiple of
        // three, which LineString.getCoordinates relies on. Example: two kept points give six
        // values.
        final int coordinatesSize = coordinates.size();
        final double[] coordinatesArray = new double[coordinatesSize];
        for (int i = 0; i < coordinatesSize; i++)
        {
            coordinatesArray[i] = coordinates.get(i);
        }

        // The finish placemark is added before the line placemark, so the output order is start,
        // finish if present, then the track line.
        if (track.getFinishMarkerGps() != null)
        {
            final Placemark finishPlacemark = new Placemark();
            final Point finishPoint = new Point();
            finishPoint.setCoordinates(new double[]
            {
                    track.getFinishMarkerGps().getLongitude(), track.getFinishMarkerGps().getLatitude()
            });
            finishPlacemark.setPoint(finishPoint);
            finishPlacemark.setName("Ziel");
            folder.addFeature(finishPlacemark);
        }

        ls.setCoordinates(coordinatesArray);
        rootPlacemark.setLineString(ls);
        folder.addFeature(rootPlacemark);
        // The Document becomes the root, giving kml, then Document, then Folder, then the
        // placemarks.
        format.setRootFeature(document);
        writer.append(format.toKML());
        writer.flush();
        writer.close();
    }

    /**
     * Null is ignored, so any previously set root stays in place.
     */
    public void setRootFeature(final Feature feature)
    {
        if (feature != null)
        {
            rootFeature = feature;
        }
    }

    /**
     * Each part is followed by the platform line separator: declaration, kml element, root feature
     * if set, closing tag.
     */
    public String toKML()
    {
        final StringBuilder kml = new StringBuilder();
        kml.append(KML_OPENING_TAG);
        kml.append(KMLFormat.LINESEPERATOR);
        kml.append(KML_XMLNS_SPEC);
        kml.append(KMLFormat.LINESEPERATOR);
        if (rootFeature != null)
        {
            kml.append(rootFeature.toKML());
            kml.append(KMLFormat.LINESEPERATOR);
        }
        kml.append(KML_ENCLOSING_TAG);
        kml.append(KMLFormat.LINESEPERATOR);
        return kml.toString();
    }
}
