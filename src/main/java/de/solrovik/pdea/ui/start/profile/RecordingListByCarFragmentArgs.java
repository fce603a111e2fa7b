/*
 * Reads the recording-list screen's arguments (vin, name and a long userId) back out of a Bundle;
 * the driver-details action's getArguments writes the same three keys. fromBundle is the only way
 * to create an instance, and it stores each key the Bundle contains, so absent keys stay absent in
 * the private map. The getters, equals, hashCode and toString all read that map.
 */
package de.solrovik.pdea.ui.start.profile;

import android.os.Bundle;

import java.util.HashMap;

public class RecordingListByCarFragmentArgs {
    private final HashMap arguments = new HashMap();

    private RecordingListByCarFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static RecordingListByCarFragmentArgs fromBundle(Bundle bundle) {
        RecordingListByCarFragmentArgs __result = new RecordingListByCarFragmentArgs();
        // Done before reading so that unparceling uses this class's loader.
        bundle.setClassLoader(RecordingListByCarFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("vin")) {
            String vin;
            vin = bundle.getString("vin");
            // A vin or name key present with a null value is refused with
            // IllegalArgumentException; absent keys are skipped.
            if (vin == null) {
                throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("vin", vin);
        }
        if (bundle.containsKey("name")) {
            String name;
            name = bundle.getString("name");
            if (name == null) {
                throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("name", name);
        }
        if (bundle.containsKey("userId")) {
            long userId;
            // A primitive long needs no null check; only its presence is recorded.
            userId = bundle.getLong("userId");
            __result.arguments.put("userId", userId);
        }
        return __result;
    }

    public String getName() {
        return (String) arguments.get("name");
    }

    public long getUserId() {
        // Unboxes directly, so call it only when the Bundle had userId; otherwise it throws
        // NullPointerException.
        return (Long) arguments.get("userId");
    }

    public String getVin() {
        return (String) arguments.get("vin");
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        RecordingListByCarFragmentArgs that = (RecordingListByCarFragmentArgs) object;
        if (arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
            return false;
        }
        if (getVin() != null ? !getVin().equals(that.getVin()) : that.getVin() != null) {
            return false;
        }
        if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
            return false;
        }
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
            return false;
        }
        if (arguments.containsKey("userId") != that.arguments.containsKey("userId")) {
            return false;
        }
        // Values are compared only after presence matches, which also keeps getUserId from
        // unboxing a missing key.
        if (arguments.containsKey("userId") && getUserId() != that.getUserId()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getVin() != null ? getVin().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        // Same folding as the action's hash but with no action id; for example, with only userId 5
        // set the result is (31 * 31) * 31 + 5 = 29796.
        result = 31 * result + (arguments.containsKey("userId") ? (int) (getUserId() ^ (getUserId() >>> 32)) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RecordingListByCarFragmentArgs{"
                + "vin=" + getVin()
                + ", name=" + getName()
                + ", userId=" + arguments.get("userId")
                + "}";
    }
}
