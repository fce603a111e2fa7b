/*
 * Builds the four navigation actions leaving the driver-details screen: to the main screen with
 * boolean flags, to the new-vehicle and share-data-connection screens with an optional vin, and to
 * the recording list with vin, name and a long userId. Each static factory hands out a fresh
 * action whose chained setters store values in a private map. getArguments copies only the stored
 * keys into a Bundle and getActionId names the graph action; these are the two members the
 * navigation library reads. Equality, hashing and toString all work from that same map plus the
 * action id, so an unset argument and a set one never compare equal.
 */
package de.solrovik.pdea.ui.start.profile;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class DriverDetailsFragmentDirections {
    /**
     * No flag is set on the returned action; its Bundle stays empty until setFromDriverDetails is
     * called.
     */
    public static ActionDriverDetailsFragmentToMainFragment actionDriverDetailsFragmentToMainFragment() {
        return new ActionDriverDetailsFragmentToMainFragment();
    }

    public static ActionDriverDetailsFragmentToNewVehicleFragment actionDriverDetailsFragmentToNewVehicleFragment() {
        return new ActionDriverDetailsFragmentToNewVehicleFragment();
    }

    /**
     * Works like the other three factories: a new action with no arguments set.
     */
    public static ActionDriverDetailsFragmentToRecordingListByCarFragment toRecordingListByCar() {
        return new ActionDriverDetailsFragmentToRecordingListByCarFragment();
    }

    public static ActionDriverDetailsFragmentToShareDataConnectionFragment actionDriverDetailsFragmentToShareDataConnectionFragment() {
        return new ActionDriverDetailsFragmentToShareDataConnectionFragment();
    }

    public static class ActionDriverDetailsFragmentToMainFragment implements NavDirections {
        /**
         * Booleans are boxed into the map so that an unset flag (no key) can be told apart from
         * one set to false.
         */
        private final HashMap arguments = new HashMap();

        private ActionDriverDetailsFragmentToMainFragment() {
        }

        public ActionDriverDetailsFragmentToMainFragment setFromDriverDetails(boolean fromDriverDetails) {
            // Stores the flag even when false, so the key is present and getArguments passes false
            // explicitly.
            this.arguments.put("fromDriverDetails", Boolean.valueOf(fromDriverDetails));
            return this;
        }

        @NonNull
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // Each flag is copied only when its key exists; the cast unboxes the stored Boolean
            // for putBoolean.
            if (this.arguments.containsKey("switchToStintList")) {
                result.putBoolean("switchToStintList", (Boolean) this.arguments.get("switchToStintList"));
            }
            if (this.arguments.containsKey("fromDriverDetails")) {
                result.putBoolean("fromDriverDetails", (Boolean) this.arguments.get("fromDriverDetails"));
            }
            return result;
        }

        @IdRes
        public int getActionId() {
            return R.id.action_driverDetailsFragment_to_mainFragment;
        }

        public boolean getSwitchToStintList() {
            // Boolean.TRUE.equals treats a missing key as false instead of failing on a null
            // unbox.
            return Boolean.TRUE.equals(this.arguments.get("switchToStintList"));
        }

        public boolean getFromDriverDetails() {
            return Boolean.TRUE.equals(this.arguments.get("fromDriverDetails"));
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionDriverDetailsFragmentToMainFragment that = (ActionDriverDetailsFragmentToMainFragment) object;
            // An action with fromDriverDetails set to false differs from one where it was never
            // set, because key presence is compared before the values.
            if (this.arguments.containsKey("switchToStintList") != that.arguments.containsKey("switchToStintList") || getSwitchToStintList() != that.getSwitchToStintList() || this.arguments.containsKey("fromDriverDetails") != that.arguments.containsKey("fromDriverDetails") || getFromDriverDetails() != that.getFromDriverDetails()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        public int hashCode() {
            // Each flag adds 1 only when present and true. Example: with only
            // fromDriverDetails=true the result is ((31 + 0) * 31 + 1) * 31 + actionId = 29822 +
            // actionId.
            return (((((1 * 31) + (arguments.containsKey("switchToStintList") && getSwitchToStintList() ? 1 : 0)) * 31) + (arguments.containsKey("fromDriverDetails") && getFromDriverDetails() ? 1 : 0)) * 31) + getActionId();
        }

        public String toString() {
            String str = "ActionDriverDetailsFragmentToMainFragment(actionId=" + getActionId() + "){";
            // Prints the raw map values, so an unset flag shows as null rather than false.
            return (str + "switchToStintList=" + arguments.get("switchToStintList") + ", ") + "fromDriverDetails=" + arguments.get("fromDriverDetails") + "}";
        }
    }

    /**
     * Same vin-only shape as the other single-argument actions; the Bundle carries vin only when
     * it was set.
     */
    public static class ActionDriverDetailsFragmentToNewVehicleFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionDriverDetailsFragmentToNewVehicleFragment() {
        }

        public ActionDriverDetailsFragmentToNewVehicleFragment setVin(@NonNull String vin) {
            // Null is refused here rather than stored, because getArguments would otherwise write
            // a null string under the vin key.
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
            return R.id.action_driverDetailsFragment_to_newVehicleFragment;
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
            ActionDriverDetailsFragmentToNewVehicleFragment that = (ActionDriverDetailsFragmentToNewVehicleFragment) object;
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
            // With vin "A" (hash 65): (31 + 65) * 31 + actionId = 2976 + actionId.
            return ((result + i) * 31) + getActionId();
        }

        public String toString() {
            String str = "ActionDriverDetailsFragmentToNewVehicleFragment(actionId=" + getActionId() + "){";
            return str + "vin=" + getVin() + "}";
        }
    }

    /**
     * Carries three independent optional arguments; callers may set any subset in any order, since
     * each setter only adds its own map key.
     */
    public static class ActionDriverDetailsFragmentToRecordingListByCarFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionDriverDetailsFragmentToRecordingListByCarFragment() {
        }

        public ActionDriverDetailsFragmentToRecordingListByCarFragment setVin(@NonNull String vin) {
            if (vin == null) {
                throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("vin", vin);
            return this;
        }

        public ActionDriverDetailsFragmentToRecordingListByCarFragment setName(@NonNull String name) {
            if (name == null) {
                throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
            }
            // Like vin, a null name is refused, so the map never holds null for either string.
            this.arguments.put("name", name);
            return this;
        }

        public ActionDriverDetailsFragmentToRecordingListByCarFragment setUserId(long userId) {
            // The long is boxed for the map; zero is stored like any other value, so setUserId(0)
            // still counts as set.
            this.arguments.put("userId", Long.valueOf(userId));
            return this;
        }

        @NonNull
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // Strings go in with putString and the id with putLong, so
            // RecordingListByCarFragmentArgs reads each key with the matching typed getter.
            if (this.arguments.containsKey("vin")) {
                result.putString("vin", (String) this.arguments.get("vin"));
            }
            if (this.arguments.containsKey("name")) {
                result.putString("name", (String) this.arguments.get("name"));
            }
            if (this.arguments.containsKey("userId")) {
                // The unbox runs only when the key exists, so the cast never sees null.
                result.putLong("userId", ((Long) this.arguments.get("userId")).longValue());
            }
            return result;
        }

        @IdRes
        public int getActionId() {
            return R.id.action_driverDetailsFragment_to_recordingListByCarFragment;
        }

        public String getVin() {
            return (String) this.arguments.get("vin");
        }

        public String getName() {
            return (String) this.arguments.get("name");
        }

        public long getUserId() {
            // Unlike the string getters this unboxes directly, so calling it before setUserId
            // throws NullPointerException instead of returning a default.
            return ((Long) this.arguments.get("userId")).longValue();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionDriverDetailsFragmentToRecordingListByCarFragment that = (ActionDriverDetailsFragmentToRecordingListByCarFragment) object;
            if (this.arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
                return false;
            }
            if (getVin() != null) {
                if (!getVin().equals(that.getVin())) {
                    return false;
                }
            } else if (that.getVin() != null) {
                return false;
            }
            // name is checked the same way as vin: presence first, then a null-aware equals.
            if (this.arguments.containsKey("name") != that.arguments.containsKey("name")) {
                return false;
            }
            if (getName() != null) {
                if (!getName().equals(that.getName())) {
                    return false;
                }
            } else if (that.getName() != null) {
                return false;
            }
            // userId is read only when both sides have it, which keeps the unboxing in getUserId
            // away from a missing key.
            if (this.arguments.containsKey("userId") == that.arguments.containsKey("userId") && (!this.arguments.containsKey("userId") || getUserId() == that.getUserId())) {
                return getActionId() == that.getActionId();
            }
            return false;
        }

        public int hashCode() {
            int i;
            int result = 1;
            int i2 = 0;
            // Folds vin and then name with the multiply-by-31 step; an absent string counts as 0.
            int hashCode = ((((result * 31) + (getVin() != null ? getVin().hashCode() : 0)) * 31) + (getName() != null ? getName().hashCode() : 0)) * 31;
            if (this.arguments.containsKey("userId") && getUserId() != 0) {
                // Mixes the high and low 32 bits of the long as Long.hashCode does; for example,
                // userId 5 contributes 5, and an unset or zero userId contributes 0.
                i = (int) (getUserId() ^ (getUserId() >>> 32));
            } else {
                i = 0;
            }
            int hashCode2 = (i + hashCode) * 31;
            if (getActionId() != 0) {
                i2 = getActionId();
            }
            return hashCode2 + i2;
        }

        public String toString() {
            String str = "ActionDriverDetailsFragmentToRecordingListByCarFragment(actionId=" + getActionId() + "){";
            // Reads userId from the map rather than through getUserId, so an unset id prints as
            // null without throwing.
            String str2 = (((str + "vin=" + getVin() + ", ") + "name=" + getName() + ", ") + "userId=" + this.arguments.get("userId")) + "}";
            return str2;
        }
    }

    /**
     * Same vin-only shape as the new-vehicle action but bound to the share-data-connection graph
     * action, so its equals rejects other action classes at the getClass check.
     */
    public static class ActionDriverDetailsFragmentToShareDataConnectionFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionDriverDetailsFragmentToShareDataConnectionFragment() {
        }

        public ActionDriverDetailsFragmentToShareDataConnectionFragment setVin(@NonNull String vin) {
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
            return R.id.action_driverDetailsFragment_to_shareDataConnectionFragment;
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
            ActionDriverDetailsFragmentToShareDataConnectionFragment that = (ActionDriverDetailsFragmentToShareDataConnectionFragment) object;
            if (this.arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
                return false;
            }
            // Two unset vins or two equal strings pass here; a set vin and an unset one were
            // already separated by the key check above.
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
            String str = "ActionDriverDetailsFragmentToShareDataConnectionFragment(actionId=" + getActionId() + "){";
            return str + "vin=" + getVin() + "}";
        }
    }
}
