/*
 * Receives the optional integer "pcm" on the second step screen, under the same key the step-one
 * and PCM-screen actions write in getArguments. fromBundle is the only way to build an instance.
 * It stores the value only when the key exists, and getPcm, equals, hashCode and toString read
 * that stored value.
 */
package de.solrovik.pdea.ui.connection;

import android.os.Bundle;

import java.util.HashMap;

public class StepTwoFragmentArgs {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private StepTwoFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static StepTwoFragmentArgs fromBundle(Bundle bundle) {
        StepTwoFragmentArgs __result = new StepTwoFragmentArgs();
        // The bundle must be non-null, and the loader is set before reading.
        bundle.setClassLoader(StepTwoFragmentArgs.class.getClassLoader());
        // getInt on its own would turn a missing key into 0.
        if (bundle.containsKey("pcm")) {
            int pcm;
            pcm = bundle.getInt("pcm");
            __result.arguments.put("pcm", pcm);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getPcm() {
        // Precondition: "pcm" was in the bundle; otherwise unboxing null throws
        // NullPointerException.
        return (int) arguments.get("pcm");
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
        StepTwoFragmentArgs that = (StepTwoFragmentArgs) object;
        if (arguments.containsKey("pcm") != that.arguments.containsKey("pcm")) {
            return false;
        }
        if (arguments.containsKey("pcm") && getPcm() != that.getPcm()) {
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int hashCode() {
        int __result = 1;
        // pcm 1 yields 32. An absent pcm and pcm 0 both yield 31.
        __result = 31 * __result + (arguments.containsKey("pcm") ? getPcm() : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "StepTwoFragmentArgs{"
                + "pcm=" + arguments.get("pcm")
                + "}";
    }
}
