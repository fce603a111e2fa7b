/*
 * Compiles a vertex and a fragment shader from GLSL source, links them into a GLES 2.0 program and
 * returns its id, with 0 standing for failure at any step. Logging through Log happens only while
 * Utils.debugEnabled is set. Every call needs a current GL context on the calling thread.
 */
package de.daldazo.mobile.graphengine.util;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderProgram {
    private static final String TAG = "d";

    public static int createProgram(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = ShaderProgram.createVertexShader(vertexShaderCode);
        int fragmentShader = ShaderProgram.createFragmentShader(fragmentShaderCode);
        int linkProgram = ShaderProgram.linkProgram(vertexShader, fragmentShader);
        // The shaders are only flagged for deletion here; GL frees them once no program has them
        // attached, so the linked program stays usable.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // The validation result is only logged; the linked id is returned either way.
        if (Utils.debugEnabled) validateProgram(linkProgram);

        return linkProgram;
    }

    public static int createFragmentShader(String code) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, code);
    }

    private static int compileShader(int type, String shaderCode) {
        final int shaderId = GLES20.glCreateShader(type);
        // glCreateShader returns 0 when it cannot create the object.
        if (shaderId == 0) {
            if (Utils.debugEnabled) Log.e(TAG, "Error creating shader!");
            return 0;
        }
        GLES20.glShaderSource(shaderId, shaderCode);
        GLES20.glCompileShader(shaderId);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS,
                compileStatus, 0);
        if (Utils.debugEnabled)
            Log.d(TAG, "compile status:\n" + shaderCode + "\n:" + GLES20.glGetShaderInfoLog(shaderId));
        // A status of 0 means compilation failed; the shader is deleted so no object lingers, and
        // the caller gets 0.
        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shaderId);
            if (Utils.debugEnabled) Log.e(TAG, "Error compiling shader!");
            return 0;
        }
        return shaderId;
    }

    public static int createVertexShader(String code) {
        return compileShader(GLES20.GL_VERTEX_SHADER, code);
    }

    public static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        final int programId;
        programId = GLES20.glCreateProgram();
        if (programId == 0) {
            if (Utils.debugEnabled) Log.e(TAG, "Error linking program!");
            return 0;
        }

        GLES20.glAttachShader(programId, vertexShaderId);
        GLES20.glAttachShader(programId, fragmentShaderId);
        GLES20.glLinkProgram(programId);
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (Utils.debugEnabled)
            Log.d(TAG, "link status:\n" + GLES20.glGetProgramInfoLog(programId));

        // A failed link deletes the program and returns 0, the same failure value compileShader
        // uses.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(programId);
            if (Utils.debugEnabled) Log.e(TAG, "Error linking program!");
            return 0;
        }

        return programId;
    }

    /**
     * Checks whether the program can run in the current GL state; returns true when
     * GL_VALIDATE_STATUS is nonzero.
     */
    public static boolean validateProgram(int programObjectId) {
        final int[] validateStatus = new int[1];
        GLES20.glValidateProgram(programObjectId);
        GLES20.glGetProgramiv(programObjectId, GLES20.GL_VALIDATE_STATUS, validateStatus, 0);
        if (Utils.debugEnabled)
            Log.d(TAG, "validation status: " + validateStatus[0] + "\nLog:" + GLES20.glGetProgramInfoLog(programObjectId));

        return validateStatus[0] != 0;
    }

}
