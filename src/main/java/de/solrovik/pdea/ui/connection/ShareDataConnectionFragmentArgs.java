/*
 * Reads the optional string "vin" argument from a Bundle and rejects a key that is present but
 * holds a null value. The result keeps the string in a private map. getVin returns null when the
 * key was absent, and equals and hashCode compare the string by content.
 */
package de.solrovik.pdea.ui.connection;

import android.os.Bundle;

import java.util.HashMap;

public class ShareDataConnectionFragmentArgs {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ShareDataConnectionFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static ShareDataConnectionFragmentArgs fromBundle(Bundle bundle) {
        ShareDataConnectionFragmentArgs __result = new ShareDataConnectionFragmentArgs();
        // The bundle must be non-null. The loader is set before anything is read.
        bundle.setClassLoader(ShareDataConnectionFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("vin")) {
            String vin;
            vin = bundle.getString("vin");
            // A key that is present but mapped to null fails at once with
            // IllegalArgumentException, so a stored vin is never null.
            if (vin == null) {
                throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("vin", vin);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getVin() {
        // Returns null when the bundle had no "vin".
        return (String) arguments.get("vin");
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
        ShareDataConnectionFragmentArgs that = (ShareDataConnectionFragmentArgs) object;
        if (arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
            return false;
        }
        // Once presence matches, a null from getVin means both lack the key; otherwise the strings
        // are compared with equals.
        if (getVin() != null ? !getVin().equals(that.getVin()) : that.getVin() != null) {
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int hashCode() {
        int __result = 1;
        // An absent vin adds 0; otherwise the result is 31 plus the string's hashCode.
        __result = 31 * __result + (getVin() != null ? getVin().hashCode() : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "ShareDataConnectionFragmentArgs{"
                + "vin=" + getVin()
                + "}";
    }
}
