package de.daldazo.mobile.graphengine.shader;

import android.content.Context;
import android.opengl.GLES20;

import de.daldazo.mobile.graphengine.R;
import de.daldazo.mobile.graphengine.util.ResourceReader;
import de.daldazo.mobile.graphengine.util.ShaderProgram;

/**
 * 
 * The {@link TextureShaderProgram} class handles the low-level vertex shader and fragment shader
 * interaction, which in OpenGL the Java-language programmer is responsible for. The program itself
 * is built with {@link ShaderProgram}.
 * 
 * Possible use of this class is to render one area texture.
 *
 */
public class TextureShaderProgram {
	// Uniform locations
	protected final int program;
	private final int textureUnitLocation;

	// Attribute locations
	private final int textureCoordinatesLocation;
	private final int positionLocation;

	/**
	 * Prepares the OpenGLES program for drawing with vertex and fragment shaders.
	 * 
	 * @param context to access raw shader files.
	 */
	public TextureShaderProgram(final Context context) {
		program = ShaderProgram.createProgram(
				ResourceReader.readRawResource(context, R.raw.texture_vertex_shader),
				ResourceReader.readRawResource(context, R.raw.texture_fragment_shader));
		// This needs a current GL context. Names must match the raw shader sources; a missing name
		// gives -1.
		textureUnitLocation = GLES20.glGetUniformLocation(program, "uTextureUnit");
		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
		textureCoordinatesLocation = GLES20.glGetAttribLocation(program, "aTextureCoordinates");
	}

	/**
	 * @return The position location (position in graph/viewport) used in shader.
	 */
	public int getPositionLocation() {
		return positionLocation;
	}

	/**
	 * @return The texture location used in shader.
	 */
	public int getTextureCoordinatesLocation() {
		return textureCoordinatesLocation;
	}

	/**
	 * Binds the texture with given id.
	 * 
	 * @param textureId Texture id to bind.
	 */
	public void bindTexture(int textureId) {
		// The sampler uniform takes the unit index, not the texture id, so the 0 set below matches
		// GL_TEXTURE0. That uniform goes to the program in use, so use() must run first.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glUniform1i(textureUnitLocation, 0);
	}

	/**
	 * Sets the currently active program by id calling {code}useProgram(int) ANDROID FUNCTION{code}
	 */
	public void use() {
		GLES20.glUseProgram(program);
	}
}
