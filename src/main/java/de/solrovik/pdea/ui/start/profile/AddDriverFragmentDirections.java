/*
 * Builds the two navigation actions that leave the add-driver screen, one toward the new-vehicle
 * screen and one toward the share-data-connection screen. A static factory returns a fresh action,
 * the caller may chain setVin, and the navigation library then reads getActionId for the graph
 * action and getArguments for the Bundle. Each action keeps its optional vin in a private map, so
 * an unset vin is absent rather than stored as null.
 */
package de.solrovik.pdea.ui.start.profile;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class AddDriverFragmentDirections {
    /**
     * Returns a new instance on each call; no vin is set until setVin is chained.
     */
    public static ActionAddDriverFragmentToNewVehicleFragment actionAddDriverFragmentToNewVehicleFragment() {
        return new ActionAddDriverFragmentToNewVehicleFragment();
    }

    public static ActionAddDriverFragmentToShareDataConnectionFragment actionAddDriverFragmentToShareDataConnectionFragment() {
        return new ActionAddDriverFragmentToShareDataConnectionFragment();
    }

    public static class ActionAddDriverFragmentToNewVehicleFragment implements NavDirections {
        /**
         * Holds only arguments that were explicitly set; key presence, not a null value, marks an
         * argument as given.
         */
        private final HashMap arguments = new HashMap();

        private ActionAddDriverFragmentToNewVehicleFragment() {
        }

        public ActionAddDriverFragmentToNewVehicleFragment setVin(@NonNull String vin) {
            // The @NonNull annotation alone is not enforced at run time, so this check keeps null
            // out of the map.
            if (vin == null) {
                throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("vin", vin);
            return this;
        }

        @NonNull
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // Only a set vin is written, so an action built without setVin yields an empty Bundle;
            // NewVehicleFragmentArgs.fromBundle reads this same "vin" key.
            if (this.arguments.containsKey("vin")) {
                result.putString("vin", (String) this.arguments.get("vin"));
            }
            return result;
        }

        @IdRes
        public int getActionId() {
            // Resource id of the graph action; it also takes part in equality and hashing.
            return R.id.action_addDriverFragment_to_newVehicleFragment;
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
            ActionAddDriverFragmentToNewVehicleFragment that = (ActionAddDriverFragmentToNewVehicleFragment) object;
            // Compares key presence first; because setVin refuses null, the null-aware check below
            // only lets two unset actions through together.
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
            // Starts at 1*31 = 31; with no vin the result is 31*31 + actionId = 961 + actionId,
            // otherwise (31 + vin.hashCode())*31 + actionId.
            int result = 1 * 31;
            if (getVin() != null) {
                i = getVin().hashCode();
            } else {
                i = 0;
            }
            return ((result + i) * 31) + getActionId();
        }

        public String toString() {
            // An unset vin prints as vin=null.
            String str = "ActionAddDriverFragmentToNewVehicleFragment(actionId=" + getActionId() + "){";
            return str + "vin=" + getVin() + "}";
        }
    }

    /**
     * Same argument handling as the new-vehicle action with a different action id; equals never
     * matches across the two classes because getClass is compared first.
     */
    public static class ActionAddDriverFragmentToShareDataConnectionFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionAddDriverFragmentToShareDataConnectionFragment() {
        }

        public ActionAddDriverFragmentToShareDataConnectionFragment setVin(@NonNull String vin) {
            if (vin == null) {
                throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("vin", vin);
            return this;
        }

        @NonNull
        public Bundle getArguments() {
            Bundle result = new Bundle();
            if (this.arguments.containsKey("vin")) {
                result.putString("vin", (String) this.arguments.get("vin"));
            }
            return result;
        }

        @IdRes
        public int getActionId() {
            return R.id.action_addDriverFragment_to_shareDataConnectionFragment;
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
            ActionAddDriverFragmentToShareDataConnectionFragment that = (ActionAddDriverFragmentToShareDataConnectionFragment) object;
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
            String str = "ActionAddDriverFragmentToShareDataConnectionFragment(actionId=" + getActionId() + "){";
            return str + "vin=" + getVin() + "}";
        }
    }
}
