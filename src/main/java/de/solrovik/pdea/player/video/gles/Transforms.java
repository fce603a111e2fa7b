package de.solrovik.pdea.player.video.gles;

/**
 * Texture transform matrices (4x4, column-major).
 */
public final class Transforms {
    /** Identity: the texture is drawn as it is. */
    public static final float[] DEFAULT = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    private Transforms() {
    }
}
