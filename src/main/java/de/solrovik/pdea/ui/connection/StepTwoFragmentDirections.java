/*
 * Provides the single navigation action from the second step back to the PCM screen, which can
 * carry an integer "pcm". PCMFragmentArgs.fromBundle reads it under the same key. Each factory
 * call yields a new action, and setPcm fills the private map and returns the action for chaining.
 * getArguments, equals, hashCode and toString all work from that map plus the fixed action id.
 */
package de.solrovik.pdea.ui.connection;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class StepTwoFragmentDirections {
    @SuppressWarnings("unchecked")
    public static ActionStepTwoFragmentToPCMFragment actionStepTwoFragmentToPCMFragment() {
        return new ActionStepTwoFragmentToPCMFragment();
    }

    public static class ActionStepTwoFragmentToPCMFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionStepTwoFragmentToPCMFragment() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            // A new Bundle on each call; pcm is included only after setPcm.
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
            // Fixed for this class, so two instances can differ only in pcm.
            return R.id.action_stepTwoFragment_to_PCMFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPcm() {
            // Unboxing a missing value throws NullPointerException, so call setPcm first.
            return (int) arguments.get("pcm");
        }

        @SuppressWarnings("unchecked")
        public ActionStepTwoFragmentToPCMFragment setPcm(int pcm) {
            // Overwrites any earlier value; returning this allows
            // actionStepTwoFragmentToPCMFragment().setPcm(n) in one expression.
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
            ActionStepTwoFragmentToPCMFragment that = (ActionStepTwoFragmentToPCMFragment) object;
            // Presence is compared first, so an unset pcm and pcm 0 are unequal.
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
            // Example: pcm 6 gives 31*1+6 = 37, then 31*37 + actionId.
            __result = 31 * __result + (arguments.containsKey("pcm") ? getPcm() : 0);
            __result = 31 * __result + getActionId();
            return __result;
        }

        @Override
        public String toString() {
            // An unset pcm prints as null.
            return "ActionStepTwoFragmentToPCMFragment(actionId=" + getActionId() + "){"
                    + "pcm=" + arguments.get("pcm")
                    + "}";
        }
    }
}
