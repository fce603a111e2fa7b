/*
 * Rebuilds the new-vehicle screen's arguments from the Bundle that the navigation actions produce,
 * keeping vin only when the Bundle has that key. fromBundle is the only way to get an instance;
 * the getter, equals, hashCode and toString all read the same private map.
 */
package de.solrovik.pdea.ui.start.profile;

import android.os.Bundle;

import java.util.HashMap;

public class NewVehicleFragmentArgs {
    private final HashMap arguments = new HashMap();

    private NewVehicleFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static NewVehicleFragmentArgs fromBundle(Bundle bundle) {
        NewVehicleFragmentArgs __result = new NewVehicleFragmentArgs();
        // Set before any lookup so values unparcel with this class's loader.
        bundle.setClassLoader(NewVehicleFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("vin")) {
            String vin;
            vin = bundle.getString("vin");
            // A present key with a null value is refused, matching the actions' setVin rule; a
            // missing key leaves vin absent and getVin returns null.
            if (vin == null) {
                throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("vin", vin);
        }
        return __result;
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

        NewVehicleFragmentArgs that = (NewVehicleFragmentArgs) object;
        if (arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
            return false;
        }
        if (getVin() != null ? !getVin().equals(that.getVin()) : that.getVin() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // There is no action id here, so the hash is 31 + vin.hashCode(), or 31 when vin is
        // absent.
        result = 31 * result + (getVin() != null ? getVin().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NewVehicleFragmentArgs{"
                + "vin=" + getVin()
                + "}";
    }
}
