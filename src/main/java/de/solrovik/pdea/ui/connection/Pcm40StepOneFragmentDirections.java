/*
 * Supplies the navigation action from the PCM 40 first step to the second step, which can carry an
 * integer "pcm". Each call to actionToStepTwoFragment returns a new action. setPcm writes into
 * that action's private map and returns the same object for chaining. getArguments copies the
 * stored value into a Bundle under the "pcm" key that StepTwoFragmentArgs.fromBundle reads.
 */
package de.solrovik.pdea.ui.connection;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class Pcm40StepOneFragmentDirections {
    @SuppressWarnings("unchecked")
    public static ActionPcm40StepOneToStepTwo actionToStepTwoFragment() {
        return new ActionPcm40StepOneToStepTwo();
    }

    public static class ActionPcm40StepOneToStepTwo implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionPcm40StepOneToStepTwo() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            // A new Bundle is built each time. Leaving pcm unset keeps the key out of it, rather
            // than writing 0.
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
            return R.id.action_PCM40StepOneFragment_to_stepTwoFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPcm() {
            // Call setPcm first; a missing value makes the unboxing cast throw
            // NullPointerException.
            return (int) arguments.get("pcm");
        }

        @SuppressWarnings("unchecked")
        public ActionPcm40StepOneToStepTwo setPcm(int pcm) {
            // A later call overwrites an earlier value.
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
            ActionPcm40StepOneToStepTwo that = (ActionPcm40StepOneToStepTwo) object;
            // Presence must match before values are compared, so unset and pcm 0 are unequal.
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
            // Example: pcm 9 gives 31*1+9 = 40, then 31*40 + actionId. An unset pcm starts from
            // 31.
            __result = 31 * __result + (arguments.containsKey("pcm") ? getPcm() : 0);
            __result = 31 * __result + getActionId();
            return __result;
        }

        @Override
        public String toString() {
            // An unset pcm shows as null here.
            return "ActionPCM40StepOneFragmentToStepTwoFragment(actionId=" + getActionId() + "){"
                    + "pcm=" + arguments.get("pcm")
                    + "}";
        }
    }
}
