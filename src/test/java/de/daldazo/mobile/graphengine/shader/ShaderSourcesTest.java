/*
 * Checks that the vertex and fragment shader sources of each GL program declare every uniform and
 * attribute name that the program code looks up. For each program both sources are read from raw
 * resources and joined into one string, so a declaration passes when it appears in either shader.
 */
package de.daldazo.mobile.graphengine.shader;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.daldazo.mobile.graphengine.R;
import de.daldazo.mobile.graphengine.util.ResourceReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShaderSourcesTest {

    /**
     * The programs look their uniforms and attributes up by name; a name missing from the source
     * gives location -1 and the value is silently dropped.
     */
    @Test
    public void everyProgramFindsTheNamesItLooksUp() {
        assertDeclares(R.raw.color_vertex_shader, R.raw.color_fragment_shader,
                "uniform vec4 uColor", "uniform mat4 uProjection", "uniform mat4 uScale",
                "uniform vec4 uTranslate", "attribute vec4 aPosition");
        assertDeclares(R.raw.gradient_vertex_shader, R.raw.gradient_fragment_shader,
                "attribute vec3 aColor", "attribute vec4 aPosition");
        assertDeclares(R.raw.texture_vertex_shader, R.raw.texture_fragment_shader,
                "uniform sampler2D uTextureUnit", "attribute vec4 aPosition", "attribute vec2 aTextureCoordinates");
    }

    private static void assertDeclares(int vertex, int fragment, String... declarations) {
        Context context = RuntimeEnvironment.getApplication();
        String source = ResourceReader.readRawResource(context, vertex) + ResourceReader.readRawResource(context, fragment);
        // A semicolon must follow each declaration, so "uniform vec4 uColor" does not match a
        // longer name such as uColorA; the declaration text is the failure message.
        for (String declaration : declarations)
            assertTrue(declaration, source.contains(declaration + ";"));
    }
}
