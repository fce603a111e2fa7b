/*
 * Holds the two long arguments of the analysis screen, recordingId and selectedReferenceLapId,
 * copied from a Bundle only when the bundle contains each key. equals and hashCode take into
 * account both whether each key is present and its value.
 */
package de.solrovik.pdea.ui.analysis;

import android.os.Bundle;

import java.util.HashMap;

public class AnalysisFragmentArgs {
    /**
     * Raw map that holds only the keys found in the bundle, with boxed Long values.
     */
    private final HashMap arguments = new HashMap();

    private AnalysisFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static AnalysisFragmentArgs fromBundle(Bundle bundle) {
        AnalysisFragmentArgs __result = new AnalysisFragmentArgs();
        bundle.setClassLoader(AnalysisFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("selectedReferenceLapId")) {
            long selectedReferenceLapId = bundle.getLong("selectedReferenceLapId");
            __result.arguments.put("selectedReferenceLapId", selectedReferenceLapId);
        }
        if (bundle.containsKey("recordingId")) {
            long recordingId = bundle.getLong("recordingId");
            __result.arguments.put("recordingId", recordingId);
        }
        return __result;
    }

    public long getRecordingId() {
        // Only valid when fromBundle found the key; otherwise get returns null and the cast
        // unboxes it, throwing NullPointerException.
        return (long) arguments.get("recordingId");
    }

    public long getSelectedReferenceLapId() {
        return (long) arguments.get("selectedReferenceLapId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AnalysisFragmentArgs that = (AnalysisFragmentArgs) object;
        if (arguments.containsKey("selectedReferenceLapId") != that.arguments.containsKey("selectedReferenceLapId")) {
            return false;
        }
        // Values are compared only when both sides hold the key, which the presence check above
        // has already made equal.
        if (arguments.containsKey("selectedReferenceLapId") && getSelectedReferenceLapId() != that.getSelectedReferenceLapId()) {
            return false;
        }
        if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
            return false;
        }
        if (arguments.containsKey("recordingId") && getRecordingId() != that.getRecordingId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each present long is folded as value XOR (value >>> 32); an absent key adds 0. For
        // example, lap id 5 with no recordingId gives 31*(31+5)+0 = 1116.
        result = 31 * result + (arguments.containsKey("selectedReferenceLapId") ? (int) (getSelectedReferenceLapId() ^ (getSelectedReferenceLapId() >>> 32)) : 0);
        result = 31 * result + (arguments.containsKey("recordingId") ? (int) (getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
        return result;
    }

    @Override
    public String toString() {
        // An absent key prints as "null".
        return "AnalysisFragmentArgs{"
                + "selectedReferenceLapId=" + arguments.get("selectedReferenceLapId")
                + ", recordingId=" + arguments.get("recordingId")
                + "}";
    }
}
