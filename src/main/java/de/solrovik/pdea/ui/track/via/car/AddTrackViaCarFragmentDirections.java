/*
 * Builds the navigation actions that leave the add-track-via-car screen. One leads to the
 * not-on-official-track screen and carries no arguments. The other leads to the live view and
 * carries two optional values, showEndLap and lastLapTime. ActionToLiveView collects those values
 * in a map through chained setters. The navigation component reads them back as a Bundle through
 * getArguments, and equals, hashCode and toString all work from the same map.
 */
package de.solrovik.pdea.ui.track.via.car;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class AddTrackViaCarFragmentDirections {

    /**
     * Starts with no arguments set; chain setShowEndLap or setLastLapTime to add them.
     */
    public static ActionToLiveView actionAddTrackViaCarFragmentToLiveViewFragment() {
        return new ActionToLiveView();
    }

    public static NavDirections actionToNotOnOfficialTrack() {
        return new ActionOnlyNavDirections(R.id.action_addTrackViaCarFragment_to_notOnOfficialTrackFragment);
    }

    public static class ActionToLiveView implements NavDirections {
        /**
         * Holds only the arguments a setter has stored, boxed as Boolean or Long. Whether a key is
         * present is what decides what goes into the Bundle and what equals compares.
         */
        private final HashMap arguments;

        @Override
        public int getActionId() {
            return R.id.action_addTrackViaCarFragment_to_liveViewFragment;
        }

        private ActionToLiveView() {
            this.arguments = new HashMap();
        }


        /**
         * Calling a setter again replaces the earlier value; returning this allows chaining.
         */
        public ActionToLiveView setShowEndLap(boolean showEndLap) {
            this.arguments.put("showEndLap", showEndLap);
            return this;
        }

        public ActionToLiveView setLastLapTime(long lastLapTime) {
            this.arguments.put("lastLapTime", lastLapTime);
            return this;
        }

        @Override
        public Bundle getArguments() {
            // Copies only the keys that were set. With nothing set the Bundle is empty, and with
            // only lastLapTime set it holds just that long.
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("showEndLap")) {
                boolean showEndLap = (boolean) this.arguments.get("showEndLap");
                __result.putBoolean("showEndLap", showEndLap);
            }
            if (this.arguments.containsKey("lastLapTime")) {
                long lastLapTime = (long) this.arguments.get("lastLapTime");
                __result.putLong("lastLapTime", lastLapTime);
            }
            return __result;
        }

        /**
         * Unboxes the stored value, so calling this before setShowEndLap throws a
         * NullPointerException; the same holds for getLastLapTime.
         */
        public boolean getShowEndLap() {
            return (boolean) arguments.get("showEndLap");
        }

        public long getLastLapTime() {
            return (long) arguments.get("lastLapTime");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // The exact class is required, so a subclass instance never equals this one.
            if (object == null || ActionToLiveView.class != object.getClass()) {
                return false;
            }
            ActionToLiveView that = (ActionToLiveView) object;
            // A set key and an unset key differ even when the set value matches a default. For
            // example, an explicit false does not equal a missing showEndLap.
            if (arguments.containsKey("showEndLap") != that.arguments.containsKey("showEndLap")) {
                return false;
            }
            if (arguments.containsKey("showEndLap") && getShowEndLap() != that.getShowEndLap()) {
                return false;
            }
            if (arguments.containsKey("lastLapTime") != that.arguments.containsKey("lastLapTime")) {
                return false;
            }
            if (arguments.containsKey("lastLapTime") && getLastLapTime() != that.getLastLapTime()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // An unset showEndLap and a false one both add 0 here, so they hash alike even though
            // equals tells them apart.
            result = 31 * result + (arguments.containsKey("showEndLap") && getShowEndLap() ? 1 : 0);
            // Folds the long into an int by XORing its high and low halves. For lastLapTime
            // 4294967301 (2^32 + 5), the high half 1 XOR the low half 5 gives 4.
            result = 31 * result + (arguments.containsKey("lastLapTime") ? (int) (getLastLapTime() ^ (getLastLapTime() >>> 32)) : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Unset arguments print as null, because the map has no entry for them.
            return "ActionAddTrackViaCarFragmentToLiveViewFragment(actionId=" + getActionId() + "){"
                    + "showEndLap=" + arguments.get("showEndLap")
                    + ", lastLapTime=" + arguments.get("lastLapTime")
                    + "}";
        }
    }
}
