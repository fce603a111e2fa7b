/*
 * Reads a share-picture screen's arguments out of a Bundle into a map, and exposes them through
 * typed getters plus value-based equals, hashCode and toString.
 */
package de.solrovik.pdea.ui.share;

import android.os.Bundle;

import java.util.HashMap;

public class SharePictureFragmentArgs {
    /**
     * Holds only the keys found in the bundle, boxed as Long or Boolean, so a missing key means
     * the value was never supplied.
     */
    private final HashMap arguments = new HashMap();

    private SharePictureFragmentArgs() {
    }

    /**
     * Each key is copied only when the bundle contains it. A getter called for an absent key
     * unboxes null and throws NullPointerException, so callers must know which arguments were
     * sent.
     */
    public static SharePictureFragmentArgs fromBundle(Bundle bundle) {
        SharePictureFragmentArgs sharePictureFragmentArgs = new SharePictureFragmentArgs();
        // Setting the class loader on the bundle first means any unparcelling triggered by the
        // lookups below uses this app's classes.
        bundle.setClassLoader(SharePictureFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("recordingId")) {
            sharePictureFragmentArgs.arguments.put("recordingId", (long) bundle.getLong("recordingId"));
        }
        if (bundle.containsKey("lapId")) {
            sharePictureFragmentArgs.arguments.put("lapId", (long) bundle.getLong("lapId"));
        }
        if (bundle.containsKey("hideStatusAndNavigationBar")) {
            sharePictureFragmentArgs.arguments.put("hideStatusAndNavigationBar", bundle.getBoolean("hideStatusAndNavigationBar"));
        }
        return sharePictureFragmentArgs;
    }

    public boolean getHideStatusAndNavigationBar() {
        return ((Boolean) this.arguments.get("hideStatusAndNavigationBar")).booleanValue();
    }

    public long getLapId() {
        return ((Long) this.arguments.get("lapId")).longValue();
    }

    public long getRecordingId() {
        return ((Long) this.arguments.get("recordingId")).longValue();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SharePictureFragmentArgs sharePictureFragmentArgs = (SharePictureFragmentArgs) obj;
        // Two instances are equal when each key is either absent from both or present in both with
        // the same value. A present-versus-absent mismatch is unequal even if the value would
        // default to zero or false.
        return this.arguments.containsKey("recordingId") == sharePictureFragmentArgs.arguments.containsKey("recordingId") && (!this.arguments.containsKey("recordingId") || getRecordingId() == sharePictureFragmentArgs.getRecordingId()) && this.arguments.containsKey("lapId") == sharePictureFragmentArgs.arguments.containsKey("lapId") && (!this.arguments.containsKey("lapId") || getLapId() == sharePictureFragmentArgs.getLapId()) && this.arguments.containsKey("hideStatusAndNavigationBar") == sharePictureFragmentArgs.arguments.containsKey("hideStatusAndNavigationBar") && (!this.arguments.containsKey("hideStatusAndNavigationBar") || getHideStatusAndNavigationBar() == sharePictureFragmentArgs.getHideStatusAndNavigationBar());
    }

    public int hashCode() {
        // An absent key contributes 0, and a long is folded by XORing its high and low 32 bits.
        // For example, recordingId 5, lapId absent and hide true give (31+5)*31=1116, then
        // 1116*31=34596, then +1 = 34597.
        return ((((31 + (this.arguments.containsKey("recordingId") ? (int) (getRecordingId() ^ (getRecordingId() >>> 32)) : 0)) * 31) + (this.arguments.containsKey("lapId") ? (int) (getLapId() ^ (getLapId() >>> 32)) : 0)) * 31) + (this.arguments.containsKey("hideStatusAndNavigationBar") && getHideStatusAndNavigationBar() ? 1 : 0);
    }

    public String toString() {
        // Absent keys print as null here, so it is safe to call for any combination of supplied
        // arguments.
        return "SharePictureFragmentArgs{recordingId=" + this.arguments.get("recordingId") + ", lapId=" + this.arguments.get("lapId") + ", hideStatusAndNavigationBar=" + this.arguments.get("hideStatusAndNavigationBar") + "}";
    }
}
