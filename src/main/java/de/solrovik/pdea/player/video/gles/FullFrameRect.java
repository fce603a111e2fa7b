package de.solrovik.pdea.player.video.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A quad that fills the whole viewport, drawn with a texture program.
 */
public class FullFrameRect {
    private static final FloatBuffer VERTICES = floatBuffer(new float[]{
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
    });
    // Bitmaps are uploaded top row first, so the texture's v axis runs downwards.
    private static final FloatBuffer TEXTURE_COORDS = floatBuffer(new float[]{
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
    });

    private final Texture2dProgram program;

    public FullFrameRect(Texture2dProgram program) {
        this.program = program;
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        program.draw(textureId, texMatrix, VERTICES, TEXTURE_COORDS, 4);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
