/*
 * Supplies the navigation action from the PCM 31 first step to the second step, which can carry an
 * integer "pcm". actionToStepTwoFragment creates a new action on each call. setPcm stores the
 * value and returns the same object, so it can be chained before the action is passed on.
 * getArguments turns the stored value into a Bundle under the same key that
 * StepTwoFragmentArgs.fromBundle reads.
 */
package de.solrovik.pdea.ui.connection;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class Pcm31StepOneFragmentDirections {
    @SuppressWarnings("unchecked")
    public static ActionPcm31StepOneToStepTwo actionToStepTwoFragment() {
        return new ActionPcm31StepOneToStepTwo();
    }

    public static class ActionPcm31StepOneToStepTwo implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionPcm31StepOneToStepTwo() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            // Built fresh on each call. An unset pcm leaves the Bundle empty instead of writing 0.
            Bundle __result = new Bundle();
            if (arguments.containsKey("pcm")) {
                int pcm;
                pcm = (int) arguments.get("pcm");
                __result.putInt("pcm", pcm);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_PCM31StepOneFragment_to_stepTwoFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPcm() {
            // Valid only after setPcm; otherwise the unboxing cast throws NullPointerException.
            return (int) arguments.get("pcm");
        }

        @SuppressWarnings("unchecked")
        public ActionPcm31StepOneToStepTwo setPcm(int pcm) {
            // Stores the boxed value, replacing any earlier one.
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
            ActionPcm31StepOneToStepTwo that = (ActionPcm31StepOneToStepTwo) object;
            // Presence is compared before value, so an action without pcm never equals one that
            // holds pcm 0.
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
            // Example: pcm 2 gives 31*1+2 = 33, then 31*33 + actionId.
            __result = 31 * __result + (arguments.containsKey("pcm") ? getPcm() : 0);
            __result = 31 * __result + getActionId();
            return __result;
        }

        @Override
        public String toString() {
            // An unset pcm prints as null.
            return "ActionPCM31StepOneFragmentToStepTwoFragment(actionId=" + getActionId() + "){"
                    + "pcm=" + arguments.get("pcm")
                    + "}";
        }
    }
}
