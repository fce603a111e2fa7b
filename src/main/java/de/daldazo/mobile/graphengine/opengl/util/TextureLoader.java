package de.daldazo.mobile.graphengine.opengl.util;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

/**
 * Loads a drawable resource into an OpenGL texture. Must run on a thread with a current GL context.
 */
public class TextureLoader
{
    /**
     * Returns the texture id, or 0 if no texture could be created or the resource is no bitmap.
     */
    public static int load(Context context, int resourceId)
    {
        final int[] textures = new int[1];
        glGenTextures(1, textures, 0);
        if (textures[0] == 0)
            return 0;

        // keep the pixels unscaled, the texture is stretched over the quad anyway
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        if (bitmap == null)
        {
            glDeleteTextures(1, textures, 0);
            return 0;
        }

        glBindTexture(GL_TEXTURE_2D, textures[0]);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        glBindTexture(GL_TEXTURE_2D, 0);

        return textures[0];
    }
}
