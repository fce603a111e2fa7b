/*
 * Supplies the navigation action from the PCM 41 first step to the second step, which can carry an
 * integer "pcm". actionToStepTwoFragment hands out a new action each time. setPcm fills its
 * private map and returns the action, so the value can be set in one chained expression.
 * getArguments writes that value under "pcm", the key StepTwoFragmentArgs.fromBundle looks for.
 */
package de.solrovik.pdea.ui.connection;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class Pcm41StepOneFragmentDirections {
    @SuppressWarnings("unchecked")
    public static ActionPcm41StepOneToStepTwo actionToStepTwoFragment() {
        return new ActionPcm41StepOneToStepTwo();
    }

    public static class ActionPcm41StepOneToStepTwo implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionPcm41StepOneToStepTwo() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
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
            return R.id.action_PCM41StepOneFragment_to_stepTwoFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPcm() {
            // Needs a prior setPcm; unboxing a missing value throws NullPointerException.
            return (int) arguments.get("pcm");
        }

        @SuppressWarnings("unchecked")
        public ActionPcm41StepOneToStepTwo setPcm(int pcm) {
            // Replaces any value stored earlier.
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
            ActionPcm41StepOneToStepTwo that = (ActionPcm41StepOneToStepTwo) object;
            // Presence is compared first, so an action without pcm differs from one that has pcm
            // 0.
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
            // Example: pcm 1 gives 31*1+1 = 32, then 31*32 + actionId.
            __result = 31 * __result + (arguments.containsKey("pcm") ? getPcm() : 0);
            __result = 31 * __result + getActionId();
            return __result;
        }

        @Override
        public String toString() {
            // An unset pcm appears as null.
            return "ActionPCM41StepOneFragmentToStepTwoFragment(actionId=" + getActionId() + "){"
                    + "pcm=" + arguments.get("pcm")
                    + "}";
        }
    }
}
