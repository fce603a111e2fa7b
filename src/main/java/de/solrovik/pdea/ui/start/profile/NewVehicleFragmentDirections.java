/*
 * Defines the single action from the new-vehicle screen to the share-data-connection screen,
 * carrying an optional vin. The static factory creates it empty, setVin fills the private map, and
 * the navigation library reads getActionId and getArguments; equals, hashCode and toString derive
 * from the same map and id.
 */
package de.solrovik.pdea.ui.start.profile;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class NewVehicleFragmentDirections {
    public static ActionNewVehicleFragmentToShareDataConnectionFragment actionNewVehicleFragmentToShareDataConnectionFragment() {
        return new ActionNewVehicleFragmentToShareDataConnectionFragment();
    }

    public static class ActionNewVehicleFragmentToShareDataConnectionFragment implements NavDirections {
        /**
         * getArguments, equals and the toString output all depend on key presence in this map.
         */
        private final HashMap arguments = new HashMap();

        private ActionNewVehicleFragmentToShareDataConnectionFragment() {
        }

        public ActionNewVehicleFragmentToShareDataConnectionFragment setVin(@NonNull String vin) {
            // Null is refused so that a present vin key always maps to a string.
            if (vin == null) {
                throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("vin", vin);
            return this;
        }

        @NonNull
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // Without setVin the Bundle is empty, and the receiver sees no vin key at all.
            if (this.arguments.containsKey("vin")) {
                result.putString("vin", (String) this.arguments.get("vin"));
            }
            return result;
        }

        @IdRes
        public int getActionId() {
            return R.id.action_newVehicleFragment_to_shareDataConnectionFragment;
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
            ActionNewVehicleFragmentToShareDataConnectionFragment that = (ActionNewVehicleFragmentToShareDataConnectionFragment) object;
            // Presence is compared before value, so an unset vin never equals a set one.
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
            // Example with no vin: 31 * 31 + actionId = 961 + actionId.
            return ((result + i) * 31) + getActionId();
        }

        public String toString() {
            String str = "ActionNewVehicleFragmentToShareDataConnectionFragment(actionId=" + getActionId() + "){";
            // An unset vin prints as vin=null.
            return str + "vin=" + getVin() + "}";
        }
    }
}
