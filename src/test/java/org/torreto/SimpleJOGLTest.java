/*
 * Checks SimpleJOGL frames through the recording GL: by default a light clear color, one
 * glDrawArrays of quads and reverse-subtract blending; with negFog a black clear and additive
 * blending; and how show and nbtoDraw gate the draw. show and negFog are static, so @After
 * restores them, while nbtoDraw is set back to number by init before each test.
 */
package org.torreto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SimpleJOGLTest {

    private final GLAutoDrawable drawable = RecordingGL.drawable();
    private final SimpleJOGL jogl = new SimpleJOGL();

    @Before
    public void init() {
        jogl.init(drawable);
    }

    @After
    public void restoreSettings() {
        LocalizeFog.show = true;
        LocalizeFog.negFog = false;
    }

    private void display() {
        RecordingGL.calls.clear();
        jogl.display(drawable);
    }

    @Test
    public void theFogIsDrawnAsAQuadAParticleSubtractedFromALightBackground() {
        display();
        assertTrue((Float) RecordingGL.last("glClearColor")[0] > 0.5f);
        // Four vertices a particle: 1000 particles give a count of 4000.
        assertArrayEquals(new Object[] {GL.GL_QUADS, 0, jogl.number * 4}, RecordingGL.last("glDrawArrays"));
        assertArrayEquals(new Object[] {GL.GL_FUNC_REVERSE_SUBTRACT}, RecordingGL.last("glBlendEquation"));
    }

    @Test
    public void negFogAddsTheFogOnBlack() {
        LocalizeFog.negFog = true;
        display();
        assertEquals(0f, RecordingGL.last("glClearColor")[0]);
        assertArrayEquals(new Object[] {GL.GL_FUNC_ADD}, RecordingGL.last("glBlendEquation"));
    }

    @Test
    public void showAndNbtoDrawDecideHowMuchIsDrawn() {
        LocalizeFog.show = false;
        display();
        assertTrue(RecordingGL.named("glDrawArrays").isEmpty());

        LocalizeFog.show = true;
        LocalizeFog.nbtoDraw = 0;
        display();
        assertTrue(RecordingGL.named("glDrawArrays").isEmpty());

        // nbtoDraw above the particle count still draws only number * 4 vertices.
        LocalizeFog.nbtoDraw = jogl.number + 100;
        display();
        assertArrayEquals(new Object[] {GL.GL_QUADS, 0, jogl.number * 4}, RecordingGL.last("glDrawArrays"));
    }
}
