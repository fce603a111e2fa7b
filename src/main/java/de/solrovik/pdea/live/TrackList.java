/*
 * Holds a replaceable list of tracks, starting as an empty LinkedList; the setter stores the given
 * reference as is.
 */
package de.solrovik.pdea.live;

import de.solrovik.pdea.store.model.Track;

import java.util.LinkedList;
import java.util.List;

public class TrackList {
    private List<Track> tracks = new LinkedList<>();

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }
}
