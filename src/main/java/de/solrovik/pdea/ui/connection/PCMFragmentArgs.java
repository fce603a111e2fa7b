/*
 * Unpacks the optional integer "pcm" argument from the Bundle a screen receives. It keeps the
 * value in a private map, so an absent value stays distinct from 0. Instances come only from
 * fromBundle, and getPcm, equals, hashCode and toString all read that map.
 */
package de.solrovik.pdea.ui.connection;

import android.os.Bundle;

import java.util.HashMap;

public class PCMFragmentArgs {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private PCMFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static PCMFragmentArgs fromBundle(Bundle bundle) {
        PCMFragmentArgs __result = new PCMFragmentArgs();
        // The bundle must be non-null. The loader is set before any value is read.
        bundle.setClassLoader(PCMFragmentArgs.class.getClassLoader());
        // Without this check, getInt would yield 0 for a missing key.
        if (bundle.containsKey("pcm")) {
            int pcm;
            pcm = bundle.getInt("pcm");
            __result.arguments.put("pcm", pcm);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getPcm() {
        // Throws NullPointerException through unboxing when the bundle had no "pcm".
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
        PCMFragmentArgs that = (PCMFragmentArgs) object;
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
        // pcm 7 gives 31*1+7 = 38. An absent pcm gives 31, the same as pcm 0, but equals still
        // separates the two.
        __result = 31 * __result + (arguments.containsKey("pcm") ? getPcm() : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "PCMFragmentArgs{"
                + "pcm=" + arguments.get("pcm")
                + "}";
    }
}
