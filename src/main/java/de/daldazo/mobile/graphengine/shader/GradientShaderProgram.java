package de.daldazo.mobile.graphengine.shader;

import android.content.Context;
import android.opengl.GLES20;

import de.daldazo.mobile.graphengine.R;
import de.daldazo.mobile.graphengine.util.ResourceReader;
import de.daldazo.mobile.graphengine.util.ShaderProgram;

/**
 * 
 * The {@link GradientShaderProgram} class handles the low-level vertex shader and fragment shader
 * interaction, which in OpenGL the Java-language programmer is responsible for. The program itself
 * is built with {@link ShaderProgram}.
 * 
 * Possible use of this class is to render one area with a gradient color change.
 *
 */
public class GradientShaderProgram {
	private final int colorLocation;
	protected final int program;
	private final int positionLocation;

	/**
	 * Prepares the OpenGLES program for drawing with vertex and fragment shaders.
	 * 
	 * @param context to access raw shader files.
	 */
	public GradientShaderProgram(final Context context) {
		// This needs a current GL context. Attribute names must match the raw shader sources, or
		// the lookup returns -1.
		program = ShaderProgram.createProgram(
				ResourceReader.readRawResource(context, R.raw.gradient_vertex_shader),
				ResourceReader.readRawResource(context, R.raw.gradient_fragment_shader));
		// Colour is a per-vertex attribute here rather than a uniform, so each vertex can carry
		// its own colour.
		colorLocation = GLES20.glGetAttribLocation(program, "aColor");
		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
	}

	/**
	 * @return the color location used in shader.
	 */
	public int getColorLocation() {
		return colorLocation;
	}

	/**
	 * @return the position location (position in graph/viewport) used in shader.
	 */
	public int getPositionLocation() {
		return positionLocation;
	}

	/**
	 * Sets the currently active program by id calling {code}useProgram(int) ANDROID FUNCTION{code}
	 */
	public void use() {
		GLES20.glUseProgram(program);
	}
}
