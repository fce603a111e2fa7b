/*
 * Builds the navigation action from the demo video download screen to the stint summary. It takes
 * a required recording id and an optional backToDrive flag. It turns them into the Bundle and
 * action id that the navigation library reads, and gives the action value-based equality.
 */
package de.solrovik.pdea.ui.start.download;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class DownloadDemoVideoFragmentDirections {
    /**
     * The recording id is the one argument that must be supplied, which is why it is the factory's
     * only parameter.
     */
    public static ActionToStintSummary toStintSummary(long recordingId) {
        return new ActionToStintSummary(recordingId);
    }

    public static class ActionToStintSummary implements NavDirections {
        /**
         * Stores boxed values keyed by argument name, and only the keys that have been set are
         * present in it.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Storing recordingId here means it is always present, so getRecordingId, equals and
         * hashCode can read it without a presence check.
         */
        private ActionToStintSummary(long recordingId) {
            this.arguments.put("recordingId", Long.valueOf(recordingId));
        }

        /**
         * Returns this so the flag can be chained onto the factory call, for example
         * toStintSummary(id).setBackToDrive(true).
         */
        public ActionToStintSummary setBackToDrive(boolean backToDrive) {
            this.arguments.put("backToDrive", Boolean.valueOf(backToDrive));
            return this;
        }

        @Override
        public Bundle getArguments() {
            // Only keys present in the map are written to the bundle. A flag that was never set is
            // therefore missing on the receiving side rather than false, and the destination's own
            // default applies.
            Bundle __outCicerone_arguments = new Bundle();
            if (this.arguments.containsKey("recordingId")) {
                __outCicerone_arguments.putLong("recordingId", (Long) this.arguments.get("recordingId"));
            }
            if (this.arguments.containsKey("showVideoAnalysis")) {
                __outCicerone_arguments.putBoolean("showVideoAnalysis", (Boolean) this.arguments.get("showVideoAnalysis"));
            }
            if (this.arguments.containsKey("backToDrive")) {
                __outCicerone_arguments.putBoolean("backToDrive", (Boolean) this.arguments.get("backToDrive"));
            }
            if (this.arguments.containsKey("useNewPlayer")) {
                __outCicerone_arguments.putBoolean("useNewPlayer", (Boolean) this.arguments.get("useNewPlayer"));
            }
            return __outCicerone_arguments;
        }

        @Override
        public int getActionId() {
            return R.id.action_downloadDemoVideoFragment_to_stintSummary;
        }

        public long getRecordingId() {
            return ((Long) this.arguments.get("recordingId")).longValue();
        }

        /**
         * Like the other Boolean getters, this unboxes the stored value and throws
         * NullPointerException when the key was never put.
         */
        public boolean getShowVideoAnalysis() {
            return ((Boolean) this.arguments.get("showVideoAnalysis")).booleanValue();
        }

        public boolean getBackToDrive() {
            return ((Boolean) this.arguments.get("backToDrive")).booleanValue();
        }

        public boolean getUseNewPlayer() {
            return ((Boolean) this.arguments.get("useNewPlayer")).booleanValue();
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionToStintSummary that = (ActionToStintSummary) obj;
            // The optional flags compare as equal when absent from both, or when present in both
            // with the same value. The action id is compared too, although for this class it is a
            // constant.
            return this.arguments.containsKey("recordingId") == that.arguments.containsKey("recordingId") && getRecordingId() == that.getRecordingId() && this.arguments.containsKey("showVideoAnalysis") == that.arguments.containsKey("showVideoAnalysis") && (!this.arguments.containsKey("showVideoAnalysis") || getShowVideoAnalysis() == that.getShowVideoAnalysis()) && this.arguments.containsKey("backToDrive") == that.arguments.containsKey("backToDrive") && (!this.arguments.containsKey("backToDrive") || getBackToDrive() == that.getBackToDrive()) && this.arguments.containsKey("useNewPlayer") == that.arguments.containsKey("useNewPlayer") && (!this.arguments.containsKey("useNewPlayer") || getUseNewPlayer() == that.getUseNewPlayer()) && getActionId() == that.getActionId();
        }

        public int hashCode() {
            // Absent or false flags each add 0. For example, recordingId 7 with backToDrive true
            // gives 38*31=1178, then 1178*31=36518, +1 = 36519. Two more multiplications by 31
            // give 35094759, and the action id is added to that.
            return ((((((((31 + ((int) (getRecordingId() ^ (getRecordingId() >>> 32)))) * 31) + (this.arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0)) * 31) + (this.arguments.containsKey("backToDrive") && getBackToDrive() ? 1 : 0)) * 31) + (this.arguments.containsKey("useNewPlayer") && getUseNewPlayer() ? 1 : 0)) * 31) + getActionId();
        }

        public String toString() {
            // Unset optional flags print as null, so the output shows which arguments were
            // actually supplied.
            return "ActionDownloadDemoVideoFragmentToStintSummary(actionId=" + getActionId() + "){recordingId=" + getRecordingId() + ", showVideoAnalysis=" + this.arguments.get("showVideoAnalysis") + ", backToDrive=" + this.arguments.get("backToDrive") + ", useNewPlayer=" + this.arguments.get("useNewPlayer") + "}";
        }
    }
}
