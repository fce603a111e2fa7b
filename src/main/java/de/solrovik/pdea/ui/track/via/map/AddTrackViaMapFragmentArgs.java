/*
 * Reads the arguments of the add-track-via-map screen out of a Bundle into a small value object.
 * fromBundle is the only way to build one, since the constructor is private. It always stores both
 * keys, fromTrackDetails and trackId, filling in false and 0 when one is missing. The getters,
 * equals, hashCode and toString then read that map.
 */
package de.solrovik.pdea.ui.track.via.map;

import android.os.Bundle;

import java.util.HashMap;

public class AddTrackViaMapFragmentArgs {
    /**
     * Always holds both keys after fromBundle, so the getters never meet a missing entry.
     */
    private final HashMap arguments;

    private AddTrackViaMapFragmentArgs() {
        this.arguments = new HashMap();
    }

    @SuppressWarnings("unchecked")
    public static AddTrackViaMapFragmentArgs fromBundle(Bundle bundle) {
        AddTrackViaMapFragmentArgs __result = new AddTrackViaMapFragmentArgs();
        // Dereferences bundle straight away, so a null bundle fails here with a
        // NullPointerException.
        bundle.setClassLoader(AddTrackViaMapFragmentArgs.class.getClassLoader());
        // Absent keys are stored with the nav graph's defaults, false and 0.
        if (bundle.containsKey("fromTrackDetails")) {
            boolean fromTrackDetails = bundle.getBoolean("fromTrackDetails");
            __result.arguments.put("fromTrackDetails", fromTrackDetails);
        } else {
            __result.arguments.put("fromTrackDetails", false);
        }
        if (bundle.containsKey("trackId")) {
            long trackId = bundle.getLong("trackId");
            __result.arguments.put("trackId", trackId);
        } else {
            __result.arguments.put("trackId", 0L);
        }
        return __result;
    }

    public boolean getFromTrackDetails() {
        return (boolean) arguments.get("fromTrackDetails");
    }

    public long getTrackId() {
        return (long) arguments.get("trackId");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || AddTrackViaMapFragmentArgs.class != object.getClass()) {
            return false;
        }
        AddTrackViaMapFragmentArgs that = (AddTrackViaMapFragmentArgs) object;
        // Because fromBundle stores both keys, the presence checks here always match, and the
        // comparison comes down to the two values.
        if (arguments.containsKey("fromTrackDetails") != that.arguments.containsKey("fromTrackDetails")) {
            return false;
        }
        if (arguments.containsKey("fromTrackDetails") && getFromTrackDetails() != that.getFromTrackDetails()) {
            return false;
        }
        if (arguments.containsKey("trackId") != that.arguments.containsKey("trackId")) {
            return false;
        }
        if (arguments.containsKey("trackId") && getTrackId() != that.getTrackId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Adds 1 for true and 0 for false; for a false flag with trackId 0 the result is 31 × (31
        // × 1 + 0) + 0 = 961.
        result = 31 * result + (arguments.containsKey("fromTrackDetails") && getFromTrackDetails() ? 1 : 0);
        // Folds the 64-bit id into an int by XORing its high and low halves, so ids that differ
        // only above bit 31 can collide.
        result = 31 * result + (arguments.containsKey("trackId") ? (int) (getTrackId() ^ (getTrackId() >>> 32)) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AddTrackViaMapFragmentArgs{"
                + "fromTrackDetails=" + arguments.get("fromTrackDetails")
                + ", trackId=" + arguments.get("trackId")
                + "}";
    }
}
