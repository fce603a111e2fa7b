/*
 * Provides the two navigation actions from the profile screen, one toward the new-vehicle screen
 * and one toward the share-data-connection screen, each carrying an optional vin. Callers get a
 * fresh action from a static factory, optionally chain setVin, and pass it to the navigation
 * library, which reads getActionId for the graph action and getArguments for the Bundle. Both
 * classes keep the vin in a private map and derive equality, hashing and the toString text from
 * that map plus the action id.
 */
package de.solrovik.pdea.ui.start.profile;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class ProfileFragmentDirections {
    /**
     * Every call builds a separate action, so setting vin on one does not affect another.
     */
    public static ActionProfileFragmentToNewVehicleFragment actionProfileFragmentToNewVehicleFragment() {
        return new ActionProfileFragmentToNewVehicleFragment();
    }

    public static ActionProfileFragmentToShareDataConnectionFragment actionProfileFragmentToShareDataConnectionFragment() {
        return new ActionProfileFragmentToShareDataConnectionFragment();
    }

    public static class ActionProfileFragmentToNewVehicleFragment implements NavDirections {
        /**
         * Only keys put by setVin appear here, and because of its null check the map is never
         * given a null value.
         */
        private final HashMap arguments = new HashMap();

        private ActionProfileFragmentToNewVehicleFragment() {
        }

        public ActionProfileFragmentToNewVehicleFragment setVin(@NonNull String vin) {
            // Java does not enforce @NonNull itself, so this explicit check turns a null vin into
            // IllegalArgumentException at the call site.
            if (vin == null) {
                throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("vin", vin);
            return this;
        }

        @NonNull
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // Copies vin only if it was set, so the Bundle is either empty or holds one string.
            if (this.arguments.containsKey("vin")) {
                result.putString("vin", (String) this.arguments.get("vin"));
            }
            return result;
        }

        @IdRes
        public int getActionId() {
            return R.id.action_profileFragment_to_newVehicleFragment;
        }

        public String getVin() {
            return (String) this.arguments.get("vin");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionProfileFragmentToNewVehicleFragment that = (ActionProfileFragmentToNewVehicleFragment) object;
            if (this.arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
                return false;
            }
            // Two unset actions both return null here and pass; otherwise the strings must be
            // equal.
            if (getVin() != null ? !getVin().equals(that.getVin()) : that.getVin() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        public int hashCode() {
            int i;
            int result = 1 * 31;
            if (getVin() != null) {
                i = getVin().hashCode();
            } else {
                i = 0;
            }
            // With vin "AB" (hash 2081): (31 + 2081) * 31 + actionId = 65472 + actionId.
            return ((result + i) * 31) + getActionId();
        }

        public String toString() {
            String str = "ActionProfileFragmentToNewVehicleFragment(actionId=" + getActionId() + "){";
            return str + "vin=" + getVin() + "}";
        }
    }

    /**
     * Same vin handling as the new-vehicle action; only getActionId differs, and equals rejects
     * the other class at the getClass comparison.
     */
    public static class ActionProfileFragmentToShareDataConnectionFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionProfileFragmentToShareDataConnectionFragment() {
        }

        public ActionProfileFragmentToShareDataConnectionFragment setVin(@NonNull String vin) {
            if (vin == null) {
                throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("vin", vin);
            return this;
        }

        @NonNull
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // An absent vin produces an empty Bundle rather than a null entry.
            if (this.arguments.containsKey("vin")) {
                result.putString("vin", (String) this.arguments.get("vin"));
            }
            return result;
        }

        @IdRes
        public int getActionId() {
            return R.id.action_profileFragment_to_shareDataConnectionFragment;
        }

        public String getVin() {
            return (String) this.arguments.get("vin");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionProfileFragmentToShareDataConnectionFragment that = (ActionProfileFragmentToShareDataConnectionFragment) object;
            // Key presence is compared first, so an action with vin set never equals one without.
            if (this.arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
                return false;
            }
            if (getVin() != null ? !getVin().equals(that.getVin()) : that.getVin() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        public int hashCode() {
            int i;
            int result = 1 * 31;
            if (getVin() != null) {
                i = getVin().hashCode();
            } else {
                i = 0;
            }
            return ((result + i) * 31) + getActionId();
        }

        public String toString() {
            String str = "ActionProfileFragmentToShareDataConnectionFragment(actionId=" + getActionId() + "){";
            // Reports the action id and vin; an unset vin shows as null.
            return str + "vin=" + getVin() + "}";
        }
    }
}
