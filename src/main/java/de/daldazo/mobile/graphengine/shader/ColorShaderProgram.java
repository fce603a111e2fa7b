package de.daldazo.mobile.graphengine.shader;

import android.content.Context;
import android.opengl.GLES20;

import de.daldazo.mobile.graphengine.R;
import de.daldazo.mobile.graphengine.util.ResourceReader;
import de.daldazo.mobile.graphengine.util.ShaderProgram;

/**
 * 
 * The {@link ColorShaderProgram} class handles the low-level vertex shader and fragment shader
 * interaction, which in OpenGL the Java-language programmer is responsible for. The program itself
 * is built with {@link ShaderProgram}.
 *
 */
public class ColorShaderProgram {
	// Uniform locations
	protected final int program;
	private final int colorLocation;
	private final int projectionLocation;
	private final int scaleLocation;
	private final int translateLocation;

	// Attribute locations
	private final int positionLocation;

	/**
	 * Prepares the OpenGLES program for drawing with vertex and fragment shaders.
	 * 
	 * @param context to access raw shader files.
	 */
	public ColorShaderProgram(Context context) {
		// This must run on the thread holding the GL context. Each location is looked up once
		// after linking. The names have to match those in the raw shader sources: a missing name
		// gives -1, and GL ignores uniform writes to -1.
		program = ShaderProgram.createProgram(
				ResourceReader.readRawResource(context, R.raw.color_vertex_shader),
				ResourceReader.readRawResource(context, R.raw.color_fragment_shader));
		colorLocation = GLES20.glGetUniformLocation(program, "uColor");
		projectionLocation = GLES20.glGetUniformLocation(program, "uProjection");
		scaleLocation = GLES20.glGetUniformLocation(program, "uScale");
		translateLocation = GLES20.glGetUniformLocation(program, "uTranslate");
		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
	}

	/**
	 * @return The color location used in shader.
	 */
	public int getColorLocation() {
		return colorLocation;
	}

	/**
	 * @return The position location (position in graph/viewport) used in shader.
	 */
	public int getPositionLocation() {
		return positionLocation;
	}

	/**
	 * @return The projection location (screen size coordinates) used in shader.
	 */
	public int getProjectionLocation() {
		return projectionLocation;
	}

	/**
	 * @return The scale location ( graph scale) used in shader.
	 */
	public int getScaleLocation() {
		return scaleLocation;
	}

	/**
	 * @return The translate location (graph translate on screen) used in shader.
	 */
	public int getTranslateLocation() {
		return translateLocation;
	}

	/**
	 * Sets the currently active program by id calling {code}useProgram(int) ANDROID FUNCTION{code}
	 */
	public void use() {
		// Uniform writes through these locations apply only to the program in use, so call this
		// before prepareDraw on a SeriesDrawer.
		GLES20.glUseProgram(program);
	}
}
