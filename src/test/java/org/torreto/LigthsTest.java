/*
 * Checks the LIGHT0 settings Ligths sends, read back from the recording GL: the four glLightfv
 * vectors and the glEnable from the constructor, and the position after setligthAngleInverse with
 * 1.
 */
package org.torreto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.media.opengl.GL;

import org.junit.Before;
import org.junit.Test;

public class LigthsTest {

    @Before
    public void clear() {
        // The call list is static and shared by every test, so it is emptied before each one.
        RecordingGL.calls.clear();
    }

    /** The values last sent for that parameter of LIGHT0. */
    private static float[] light0(int parameter) {
        List<Object[]> sent = RecordingGL.named("glLightfv");
        // Searching from the end returns the latest value, so a position set by the constructor
        // and then replaced is read as replaced.
        for (int i = sent.size() - 1; i >= 0; i--)
            if (sent.get(i)[0].equals(GL.GL_LIGHT0) && sent.get(i)[1].equals(parameter))
                return (float[]) sent.get(i)[2];
        throw new AssertionError("LIGHT0 parameter " + parameter + " was not sent");
    }

    @Test
    public void newLigthsSetsUpLight0() {
        new Ligths(RecordingGL.gl);
        assertArrayEquals(new float[] {0.5f, 0.5f, 0.5f, 1}, light0(GL.GL_AMBIENT), 0f);
        assertArrayEquals(new float[] {10, 10, 10, 1}, light0(GL.GL_DIFFUSE), 0f);
        assertArrayEquals(new float[] {10, 10, 10, 1}, light0(GL.GL_SPECULAR), 0f);
        assertArrayEquals(new float[] {0, -5000, 0, 0}, light0(GL.GL_POSITION), 1e-3f);
        assertEquals(GL.GL_LIGHT0, RecordingGL.last("glEnable")[0]);
    }

    @Test
    public void inverseAngleLightsFromStraightUp() {
        new Ligths(RecordingGL.gl).setligthAngleInverse(RecordingGL.gl, 1);
        assertArrayEquals(new float[] {0, 100, 0, 0}, light0(GL.GL_POSITION), 0f);
    }
}
