/*
 * Reads the optional integer "state" argument out of a Bundle and offers it with value-based
 * equality. fromBundle is the only way to build an instance. It copies the key into a private map
 * only when the key is present, and equals treats an absent key as different from any stored
 * value, including 0.
 */
package de.solrovik.pdea.ui.connection;

import android.os.Bundle;

import java.util.HashMap;

public class ChoosePCMFragmentArgs {
    /**
     * Raw map from argument name to boxed value; it holds the "state" key at most.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ChoosePCMFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static ChoosePCMFragmentArgs fromBundle(Bundle bundle) {
        ChoosePCMFragmentArgs __result = new ChoosePCMFragmentArgs();
        // Sets the loader used to unparcel the bundle's contents. The bundle must be non-null.
        bundle.setClassLoader(ChoosePCMFragmentArgs.class.getClassLoader());
        // This check comes first because getInt would return 0 for a missing key, and that could
        // not be told apart from a real 0.
        if (bundle.containsKey("state")) {
            int state;
            state = bundle.getInt("state");
            __result.arguments.put("state", state);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getState() {
        // Precondition: the bundle held "state". Otherwise get returns null and the unboxing cast
        // throws NullPointerException.
        return (int) arguments.get("state");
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
        ChoosePCMFragmentArgs that = (ChoosePCMFragmentArgs) object;
        if (arguments.containsKey("state") != that.arguments.containsKey("state")) {
            return false;
        }
        if (arguments.containsKey("state") && getState() != that.getState()) {
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int hashCode() {
        int __result = 1;
        // An absent key and state 0 both give 31*1+0 = 31, while state 3 gives 34. The shared hash
        // is allowed because equals still tells the two apart.
        __result = 31 * __result + (arguments.containsKey("state") ? getState() : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "ChoosePCMFragmentArgs{"
                + "state=" + arguments.get("state")
                + "}";
    }
}
