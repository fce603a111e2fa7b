/*
 * Offers the navigation actions that leave the PCM screen: to the second step with an optional
 * integer "pcm", back to the chooser with an optional integer "state", and to each of the three
 * first-step screens. The three first-step actions take no arguments and are plain
 * ActionOnlyNavDirections that hold only an action id. The two actions that carry arguments keep
 * them in a private map and copy only stored keys into the Bundle from getArguments. They base
 * equals and hashCode on the stored values plus the action id.
 */
package de.solrovik.pdea.ui.connection;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class PcmFragmentDirections {
    @SuppressWarnings("unchecked")
    public static ActionPCMFragmentToStepTwoFragment actionToStepTwoFragment() {
        return new ActionPCMFragmentToStepTwoFragment();
    }

    @SuppressWarnings("unchecked")
    public static ActionPCMFragmentToChoosePCMFragment actionToChoosePCMFragment() {
        return new ActionPCMFragmentToChoosePCMFragment();
    }

    public static NavDirections actionToPCM31StepOneFragment(
    ) {
        // Carries only the action id, so its arguments Bundle is empty.
        return new ActionOnlyNavDirections(R.id.action_PCMFragment_to_PCM31StepOneFragment);
    }

    public static NavDirections actionToPCM40StepOneFragment(
    ) {
        return new ActionOnlyNavDirections(R.id.action_PCMFragment_to_PCM40StepOneFragment);
    }

    public static NavDirections actionToPCM41StepOneFragment(
    ) {
        return new ActionOnlyNavDirections(R.id.action_PCMFragment_to_PCM41StepOneFragment);
    }

    /**
     * Action to the second step; its "pcm" key matches what StepTwoFragmentArgs.fromBundle reads.
     */
    public static class ActionPCMFragmentToStepTwoFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionPCMFragmentToStepTwoFragment() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("pcm")) {
                int pcm;
                pcm = (int) arguments.get("pcm");
                // Written only when set, so the receiving fromBundle skips the key rather than
                // storing 0.
                __result.putInt("pcm", pcm);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_PCMFragment_to_stepTwoFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPcm() {
            // Requires a prior setPcm; a missing value makes the unboxing cast throw
            // NullPointerException.
            return (int) arguments.get("pcm");
        }

        @SuppressWarnings("unchecked")
        public ActionPCMFragmentToStepTwoFragment setPcm(int pcm) {
            // Stores the boxed value and returns this for chaining; a second call replaces the
            // first.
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
            ActionPCMFragmentToStepTwoFragment that = (ActionPCMFragmentToStepTwoFragment) object;
            // Presence of pcm is compared before its value.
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
            // Example: pcm 4 gives 31*1+4 = 35, then 31*35 + actionId.
            __result = 31 * __result + (arguments.containsKey("pcm") ? getPcm() : 0);
            __result = 31 * __result + getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionPCMFragmentToStepTwoFragment(actionId=" + getActionId() + "){"
                    + "pcm=" + arguments.get("pcm")
                    + "}";
        }
    }

    /**
     * Action back to the chooser; the "state" key it writes is the one
     * ChoosePCMFragmentArgs.fromBundle reads.
     */
    public static class ActionPCMFragmentToChoosePCMFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionPCMFragmentToChoosePCMFragment() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Copied only when stored; otherwise the Bundle stays empty.
            if (arguments.containsKey("state")) {
                int state;
                state = (int) arguments.get("state");
                __result.putInt("state", state);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_PCMFragment_to_choosePCMFragment;
        }

        @SuppressWarnings("unchecked")
        public int getState() {
            // Throws NullPointerException through unboxing when no state is stored.
            return (int) arguments.get("state");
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
            ActionPCMFragmentToChoosePCMFragment that = (ActionPCMFragmentToChoosePCMFragment) object;
            // Presence of state must match before the values are compared.
            if (arguments.containsKey("state") != that.arguments.containsKey("state")) {
                return false;
            }
            if (arguments.containsKey("state") && getState() != that.getState()) {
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
            // An absent state adds 0 here, the same as state 0, but equals still separates the
            // two.
            __result = 31 * __result + (arguments.containsKey("state") ? getState() : 0);
            __result = 31 * __result + getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionPCMFragmentToChoosePCMFragment(actionId=" + getActionId() + "){"
                    + "state=" + arguments.get("state")
                    + "}";
        }
    }
}
