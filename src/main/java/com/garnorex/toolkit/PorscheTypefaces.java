/*
 * Maps small integer ids to font files in the app's assets and loads each file on its first
 * request. The loaded Typeface is kept in a static map keyed by file name, so later lookups of
 * that name share one instance. getTypeface only takes the Resources from a Context before
 * resolving the id.
 */
package com.garnorex.toolkit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class PorscheTypefaces {
    /**
     * Keyed by asset file name and held for the life of the process; entries are never removed.
     */
    private static final Map<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface getTypeface(Context context, int id) {
        return resolveTypeface(context.getResources(), id);
    }

    // Unknown ids fall back to the italic face
    static Typeface resolveTypeface(Resources resources, int id) {
        // For example, id 2, which PAGToolbar uses, picks PNext-Regular.otf, while 0, 10 or any
        // negative id reaches the default case.
        switch(id) {
            case 1:
                return loadTypeface(resources, "PNext-Light.otf");
            case 2:
                return loadTypeface(resources, "PNext-Regular.otf");
            case 3:
                return loadTypeface(resources, "PNext-Bold.otf");
            case 4:
                return loadTypeface(resources, "PorscheNextAutoNum-Italic.otf");
            case 5:
                return loadTypeface(resources, "PorscheNextAutoNum-Light.otf");
            case 6:
                return loadTypeface(resources, "PorscheNextAutoNum-Regular.otf");
            case 7:
                return loadTypeface(resources, "PorscheNextAutoNum-SmBold.otf");
            case 8:
                return loadTypeface(resources, "PorscheNextAutoExpTT-Regular.ttf");
            case 9:
                return loadTypeface(resources, "PorscheNextAutoExpTT-Bold.ttf");
            default:
                return loadTypeface(resources, "PNext-Italic.otf");
        }
    }

    private static Typeface loadTypeface(Resources resources, String name) {
        // If createFromAsset throws, nothing is stored and the exception reaches the caller, so
        // the next request for that name tries to load it again.
        Typeface tf = typefaceCache.get(name);
        if (tf == null) {
            tf = Typeface.createFromAsset(resources.getAssets(), name);
            typefaceCache.put(name, tf);
        }
        return tf;
    }
}
