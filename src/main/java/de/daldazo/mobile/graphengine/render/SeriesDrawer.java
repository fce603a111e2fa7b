/*
 * Builds GPU geometry for one series from its x and y lists in the constructor, picking the layout
 * by series type: a plain line strip, a filled area made of baseline/value vertex pairs plus an
 * outline, or bars made of two triangles each. prepareDraw keeps the shader, binds the position
 * attribute and uploads projection, scale matrix and translation, and draw then issues the draw
 * calls, doing nothing until prepareDraw has supplied a shader. updateViewport writes scale and
 * pan values into the shared Viewport, and updateXScale reads its zoomOffset to rebuild
 * modelMatrix and translateX, which prepareDraw uploads on its next call.
 */
package de.daldazo.mobile.graphengine.render;

import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import de.daldazo.mobile.graphengine.model.Axis;
import de.daldazo.mobile.graphengine.model.PointData;
import de.daldazo.mobile.graphengine.model.Series;
import de.daldazo.mobile.graphengine.model.SeriesType;
import de.daldazo.mobile.graphengine.model.Viewport;
import de.daldazo.mobile.graphengine.opengl.GraphRenderer;
import de.daldazo.mobile.graphengine.opengl.buffer.IndexBuffer;
import de.daldazo.mobile.graphengine.opengl.buffer.VertexBuffer;
import de.daldazo.mobile.graphengine.shader.ColorShaderProgram;

import java.util.List;

/**
 *
 * Handles one series and holds all needed information about series (position, size, color, etc.)
 * and its associated representation.
 *
 */
public class SeriesDrawer {

	/**
	 * Set only for FILLED_LINE series of at most Short.MAX_VALUE points; draw checks it for null
	 * to choose between the indexed outline and the appended outline copy.
	 */
	private short[] indices;

	/**
	 * OpenGL Buffer with compiled vertex points.
	 */
	private VertexBuffer vertexBuffer;
	private IndexBuffer indexBuffer;

	private final Series seriesModel;
	private final Viewport viewport;
	private final Axis series;

	private int pointCount = 0;

	/**
	 * Filled by updateXScale and uploaded as the scale uniform; until updateXScale runs it keeps
	 * its initial all-zero contents.
	 */
	private float[] modelMatrix = new float[16];
	/**
	 * Set by updateXScale and sent as the second component of the translate uniform, next to
	 * viewport.panOffset.
	 */
	public float translateX = 0;

	private ColorShaderProgram shader;

	/**
	 * Initializes this series and its buffers that are used to send vertices to shader backend.
	 * Also compiles the vertices of used shape.
	 *
	 * @param series
	 *            Series object, which consists of vertex points.
	 */
	public SeriesDrawer(Series series) {
		seriesModel = series;
		this.viewport = series.description.getViewport();
		this.series = series.axis;

		final PointData data = series.data;

		float[] vertices = null;

		pointCount = data.size();

		final List<Float> xList = data.xValues;
		final List<Float> yList = data.yValues;

		final Axis currentSeries = series.axis;
		if (currentSeries.seriesType == SeriesType.LINE) {

			vertices = new float[2 * pointCount];
			for (int i = 0; i < pointCount; i++) {
				vertices[i * 2] = xList.get(i).floatValue();
				vertices[i * 2 + 1] = yList.get(i).floatValue();
			}
			vertexBuffer = new VertexBuffer(vertices);
		} else if (currentSeries.seriesType == SeriesType.FILLED_LINE) {
			// Outline indices are 2*i, so up to Short.MAX_VALUE points the largest index is 65532,
			// which still fits the unsigned 16-bit range draw uses; above that the outline points
			// are copied instead, e.g. 40000 points give 240000 floats.
			if (pointCount > Short.MAX_VALUE) {
				// no index buffer: strip vertices followed by a copy of the outline points
				vertices = new float[3 * (2 * pointCount)];
				indices = null;

				for (int i = 0; i < pointCount; i++) {

					// Each point gives a pair of vertices, (x, y) then (x, 0), so a triangle strip
					// over them fills the area between the curve and y = 0.
					vertices[i * 4] = xList.get(i);
					vertices[i * 4 + 1] = yList.get(i);
					vertices[i * 4 + 2] = xList.get(i);
					vertices[i * 4 + 3] = 0;

					// The outline copy starts at float 4*pointCount, which is vertex 2*pointCount,
					// the first vertex draw passes to its outline glDrawArrays.
					vertices[(pointCount * 4) + i * 2] = xList.get(i);
					vertices[(pointCount * 4) + i * 2 + 1] = yList.get(i);
				}

				vertexBuffer = new VertexBuffer(vertices);

			} else {
				// outline drawn through an index buffer into the strip vertices
				vertices = new float[2 * (2 * pointCount)];
				indices = new short[pointCount];

				for (int i = 0; i < pointCount; i++) {
					vertices[i * 4] = xList.get(i);
					vertices[i * 4 + 1] = yList.get(i);
					vertices[i * 4 + 2] = xList.get(i);
					vertices[i * 4 + 3] = 0;

					// Index 2*i picks the (x, y) vertex of each pair, e.g. i = 3 gives vertex 6,
					// floats 12 and 13; above 32767 the cast goes negative but GL_UNSIGNED_SHORT
					// reads the same bits back.
					indices[i] = (short) (i * 2);
				}

				vertexBuffer = new VertexBuffer(vertices);
				indexBuffer = new IndexBuffer(indices);
			}

		} else if (currentSeries.seriesType == SeriesType.BAR) {
			// Twelve floats per bar: two triangles of three vertices, each vertex two floats.
			vertices = new float[2 * (2 * 3) * pointCount];

			// E.g. anchor 1 gives a half width of 0.5 / 2 = 0.25.
			final float halfBarWidth = (0.5f / (currentSeries.anchor + 1)); // 0.5 = half
			// distance to
			// next value,
			// 1 = pixel

			final float beforeX = currentSeries.labelAlign == Paint.Align.RIGHT ? 0 : halfBarWidth;
			// RIGHT alignment sets beforeX to 0 so the bar runs from x to x + afterX; LEFT sets
			// afterX to 0 so it runs from x - beforeX to x; any other alignment centres the bar on
			// x.
			final float afterX = currentSeries.labelAlign == Paint.Align.LEFT ? 0 : halfBarWidth;

			// Triangles (x-b,0),(x+a,y),(x-b,y) and (x-b,0),(x+a,0),(x+a,y) together cover the
			// rectangle from 0 up to y.
			for (int i = 0; i < pointCount; i++) {

				// 1. triangle
				vertices[i * 12] = xList.get(i) - beforeX;
				vertices[i * 12 + 1] = 0;
				vertices[i * 12 + 2] = xList.get(i) + afterX;
				vertices[i * 12 + 3] = yList.get(i);
				vertices[i * 12 + 4] = xList.get(i) - beforeX;
				vertices[i * 12 + 5] = yList.get(i);

				// 2. triangle
				vertices[i * 12 + 6] = xList.get(i) - beforeX;
				vertices[i * 12 + 7] = 0;
				vertices[i * 12 + 8] = xList.get(i) + afterX;
				vertices[i * 12 + 9] = 0;
				vertices[i * 12 + 10] = xList.get(i) + afterX;
				vertices[i * 12 + 11] = yList.get(i);
			}

			vertexBuffer = new VertexBuffer(vertices);
		}

	}

	/**
	 * Binds the vertex buffers and passes them to the shader. Prepares the shader with needed data.
	 *
	 * @param shader
	 *            The shader object to draw with.
	 */
	public void prepareDraw(ColorShaderProgram shader) {
		this.shader = shader;
		if (seriesModel.axis.seriesType == SeriesType.LINE) {
			// A stride of 8 bytes is two floats; the indexed filled case passes 0, which GL treats
			// as tightly packed, the same layout here.
			vertexBuffer.bindAttribute(0, shader.getPositionLocation(), 2, 8);
		} else if (seriesModel.axis.seriesType == SeriesType.FILLED_LINE) {
			if (indices != null) {
				vertexBuffer.bindAttribute(0, shader.getPositionLocation(), 2, 0);
			} else {
				vertexBuffer.bindAttribute(0, shader.getPositionLocation(), 2,
						8);
			}
		} else if (seriesModel.axis.seriesType == SeriesType.BAR) {
			vertexBuffer.bindAttribute(0, shader.getPositionLocation(), 2, 8);
		}
		// Set projection
		GLES20.glUniformMatrix4fv(shader.getProjectionLocation(), 1, false, GraphRenderer.projection, 0);
		GLES20.glUniformMatrix4fv(shader.getScaleLocation(), 1, false, modelMatrix, 0);
		// The pan offset moves x and translateX moves y.
		GLES20.glUniform4f(shader.getTranslateLocation(), viewport.panOffset, translateX, 0, 0);
	}

	/**
	 * Draws this graph series onto the OpenGlES shader backend.
	 */
	public void draw() {
		// prepareDraw must have run first, since the shader's uniform locations come from it.
		if (shader == null) {
			return;
		}

		// The line width grows with the axis labelOffset, starting at 0.5.
		GLES20.glLineWidth(0.5f + series.labelOffset);

		// color
		final int color = seriesModel.axis.linePaint.getColor();

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable(GLES10.GL_LINE_SMOOTH);
		GLES20.glHint(GLES10.GL_LINE_SMOOTH_HINT, GLES20.GL_NICEST);

		final Axis currentSeries = seriesModel.axis;
		if (currentSeries.seriesType == SeriesType.LINE) {
			// Line strokes are drawn at 90 percent of the paint's alpha.
			GLES20.glUniform4f(shader.getColorLocation(), Color.red(color) / 255f,
					Color.green(color) / 255f, Color.blue(color) / 255f, (Color.alpha(color) / 255f) * 0.9f);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer.getBufferId());
			GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, pointCount);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		} else if (currentSeries.seriesType == SeriesType.FILLED_LINE) {
			final int fillColor = currentSeries.getColor();

			// fill
			GLES20.glUniform4f(shader.getColorLocation(), Color.red(fillColor) / 255f,
					Color.green(fillColor) / 255f, Color.blue(fillColor) / 255f,
					Color.alpha(fillColor) / 255f);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer.getBufferId());
			// Two vertices per point, covering every baseline/value pair.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, (pointCount * 2));
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

			// outline
			GLES20.glUniform4f(shader.getColorLocation(), Color.red(color) / 255f,
					Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);

			// With indices the outline is drawn through the element buffer into the strip's (x, y)
			// vertices; without them it is drawn from the appended copy.
			if (indices != null) {
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer.getBufferId());
				GLES20.glDrawElements(GLES20.GL_LINE_STRIP, indices.length, GLES20.GL_UNSIGNED_SHORT, 0);
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			} else {
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer.getBufferId());
				GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, pointCount * 2, this.pointCount);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		} else if (currentSeries.seriesType == SeriesType.BAR) {
			GLES20.glUniform4f(shader.getColorLocation(), Color.red(color) / 255f,
					Color.green(color) / 255f, Color.blue(color) / 255f, (Color.alpha(color) / 255f) * 0.9f);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer.getBufferId());
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, pointCount * 6);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		}
		GLES20.glDisable(GLES10.GL_LINE_SMOOTH);
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	/**
	 * Updates viewport when pan or zoom changes.
	 */
	public void updateViewport() {
		try {
			// E.g. min 10 and max 30 give scaleFactor 20, zoomOffset 0.1 and panOffset -20 +
			// offset, which centres the range on 0 so scaling fits it into -1..1; equal min and
			// max make zoomOffset infinite, as float division throws no exception.
			viewport.scaleFactor = (viewport.maxValue - viewport.minValue);
			viewport.zoomOffset = 2f / viewport.scaleFactor;
			viewport.panOffset = -viewport.minValue - (viewport.scaleFactor / 2f) + viewport.offset;
		} catch (Exception e) {
			Log.w(e.getMessage(), e);
		}
	}

	/**
	 * Set scale when pan or zoom changes.
	 */
	public void updateXScale() {
		try {
			// With no ticks the previous matrix and translateX stay in place.
			if (series.tickValues.size() == 0) { return; }
			Matrix.setIdentityM(modelMatrix, 0);
			float scaleFactor = (series.tickValues.get(series.tickValues.size() - 1) - series.tickValues
					.get(0));
			// x scale comes from the viewport range and zoom, y scale from the tick span and the
			// axis zoom.
			Matrix.scaleM(modelMatrix, 0, viewport.zoomOffset * viewport.zoom,
					(2f / scaleFactor) * series.zoom, 1f);
			// E.g. ticks 0 to 100 give scaleFactor 100 and translateX -50 + offset, centring the
			// tick range.
			translateX = -series.tickValues.get(0) - (scaleFactor / 2f) + series.offset;
		} catch (Exception e) {
			Log.w(e.getMessage(), e);
		}
	}

}
