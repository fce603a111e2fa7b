/*
 * Builds the two navigation actions that leave the PCM chooser. One leads toward the PCM screen
 * and can carry an integer "pcm"; the other leads toward the main screen and can carry two boolean
 * flags. Each factory returns a fresh action object whose arguments sit in a private map, and a
 * navigation call reads getActionId and getArguments from it. Only keys that were actually stored
 * are copied into the Bundle, so the receiving side sees a missing key rather than a default
 * value. equals and hashCode combine the stored arguments with the action id.
 */
package de.solrovik.pdea.ui.connection;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class ChoosePCMFragmentDirections {
    @SuppressWarnings("unchecked")
    public static ActionChoosePCMFragmentToPCMFragment actionChoosePCMFragmentToPCMFragment() {
        return new ActionChoosePCMFragmentToPCMFragment();
    }

    @SuppressWarnings("unchecked")
    public static ActionChoosePCMFragmentToMainFragment actionChoosePCMFragmentToMainFragment() {
        return new ActionChoosePCMFragmentToMainFragment();
    }

    /**
     * NavDirections whose only argument is the optional "pcm" integer, set through setPcm.
     */
    public static class ActionChoosePCMFragmentToPCMFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionChoosePCMFragmentToPCMFragment() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            // A fresh Bundle is built on every call, so changes made to the returned Bundle do not
            // reach this action.
            Bundle __result = new Bundle();
            if (arguments.containsKey("pcm")) {
                int pcm;
                // setPcm is the only writer of this key and always stores an Integer, so the cast
                // succeeds.
                pcm = (int) arguments.get("pcm");
                __result.putInt("pcm", pcm);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation-graph action; it takes part in both equals and
            // hashCode.
            return R.id.action_choosePCMFragment_to_PCMFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPcm() {
            // Call only after setPcm. With no value stored, the unboxing cast throws
            // NullPointerException.
            return (int) arguments.get("pcm");
        }

        @SuppressWarnings("unchecked")
        public ActionChoosePCMFragmentToPCMFragment setPcm(int pcm) {
            // Returns this for chaining, e.g. actionChoosePCMFragmentToPCMFragment().setPcm(3). A second call
            // overwrites the value.
            this.arguments.put("pcm", pcm);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionChoosePCMFragmentToPCMFragment that = (ActionChoosePCMFragmentToPCMFragment) object;
            // Presence is compared first, so an action without pcm never equals one that holds
            // pcm, not even pcm 0.
            if (arguments.containsKey("pcm") != that.arguments.containsKey("pcm")) {
                return false;
            }
            if (arguments.containsKey("pcm") && getPcm() != that.getPcm()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int hashCode() {
            int __result = 1;
            // Example: pcm 5 gives 31*1+5 = 36, then 31*36 + actionId. Without pcm the first step
            // gives 31.
            __result = 31 * __result + (arguments.containsKey("pcm") ? getPcm() : 0);
            __result = 31 * __result + getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionChoosePCMFragmentToPCMFragment(actionId=" + getActionId() + "){"
                    + "pcm=" + arguments.get("pcm")
                    + "}";
        }
    }

    /**
     * Action toward the main screen; it carries the optional booleans "switchToStintList" and
     * "fromDriverDetails".
     */
    public static class ActionChoosePCMFragmentToMainFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionChoosePCMFragmentToMainFragment() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Each flag is copied only when it is stored, so the receiver can tell unset apart
            // from false.
            if (arguments.containsKey("switchToStintList")) {
                boolean switchToStintList;
                switchToStintList = (boolean) arguments.get("switchToStintList");
                __result.putBoolean("switchToStintList", switchToStintList);
            }
            if (arguments.containsKey("fromDriverDetails")) {
                boolean fromDriverDetails;
                fromDriverDetails = (boolean) arguments.get("fromDriverDetails");
                __result.putBoolean("fromDriverDetails", fromDriverDetails);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_choosePCMFragment_to_mainFragment;
        }

        @SuppressWarnings("unchecked")
        public boolean isFromDriverDetails() {
            // Requires the flag to be stored; otherwise unboxing null throws NullPointerException.
            return (boolean) arguments.get("fromDriverDetails");
        }

        @SuppressWarnings("unchecked")
        public boolean isSwitchToStintList() {
            return (boolean) arguments.get("switchToStintList");
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionChoosePCMFragmentToMainFragment that = (ActionChoosePCMFragmentToMainFragment) object;
            // The flags are compared one at a time: presence first, then the value when it is
            // present.
            if (arguments.containsKey("switchToStintList") != that.arguments.containsKey("switchToStintList")) {
                return false;
            }
            if (arguments.containsKey("switchToStintList") && isSwitchToStintList() != that.isSwitchToStintList()) {
                return false;
            }
            if (arguments.containsKey("fromDriverDetails") != that.arguments.containsKey("fromDriverDetails")) {
                return false;
            }
            if (arguments.containsKey("fromDriverDetails") && isFromDriverDetails() != that.isFromDriverDetails()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int hashCode() {
            int __result = 1;
            // A stored true adds 1, while a stored false and an absent flag both add 0, so those
            // two share a hash but are not equal. Example: true then false gives 31*1+1 = 32, then
            // 31*32+0 = 992, before the action id step.
            __result = 31 * __result + (arguments.containsKey("switchToStintList") && isSwitchToStintList() ? 1 : 0);
            __result = 31 * __result + (arguments.containsKey("fromDriverDetails") && isFromDriverDetails() ? 1 : 0);
            __result = 31 * __result + getActionId();
            return __result;
        }

        @Override
        public String toString() {
            // An absent flag prints as null because the value is read straight from the map.
            return "ActionChoosePCMFragmentToMainFragment(actionId=" + getActionId() + "){"
                    + "switchToStintList=" + arguments.get("switchToStintList")
                    + ", fromDriverDetails=" + arguments.get("fromDriverDetails")
                    + "}";
        }
    }
}
