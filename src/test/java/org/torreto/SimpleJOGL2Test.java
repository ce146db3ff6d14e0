/*
 * Runs SimpleJOGL2 on the recording GL with a drawable that has no display, one frame at a time.
 * The tests cover the compiled display list, the mesh read from piston.txt, its normals and
 * winding, the light positions, and how drags and the wheel change the translation and two
 * rotations display passes. init runs before each test, and each display empties the call list
 * first, so lookups see only that frame.
 */
package org.torreto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;

import org.junit.Before;
import org.junit.Test;

public class SimpleJOGL2Test {

    private final GLAutoDrawable drawable = RecordingGL.drawable();
    private final SimpleJOGL2 jogl = new SimpleJOGL2();
    private final Canvas canvas = new Canvas();

    @Before
    public void init() {
        // The canvas is never shown; it only serves as the source of the mouse events.
        canvas.setSize(640, 640);
        jogl.init(drawable);
    }

    private void display() {
        RecordingGL.calls.clear();
        jogl.display(drawable);
    }

    /** What display passes: the translation x, y, z, then the angles about x and y. */
    private float[] view() {
        display();
        Object[] move = RecordingGL.last("glTranslatef");
        List<Object[]> turns = RecordingGL.named("glRotatef");
        return new float[] {(Float) move[0], (Float) move[1], (Float) move[2],
                (Float) turns.get(0)[0], (Float) turns.get(1)[0]};
    }

    /**
     * Presses, drags once and releases with the same modifiers, so the whole move is one drag step
     * from the first point to the second.
     */
    private void drag(int modifiers, int fromX, int fromY, int toX, int toY) {
        jogl.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, modifiers, fromX, fromY, 1, false));
        jogl.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, modifiers, toX, toY, 0, false));
        jogl.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, modifiers, toX, toY, 1, false));
    }

    @Test
    public void theMeshIsCompiledIntoList1ThenCalled() {
        display();
        // The first display compiles the mesh into list 1; every vertex coordinate lies within -1
        // to 1 and every normal has length 1.
        assertArrayEquals(new Object[] {1, GL.GL_COMPILE}, RecordingGL.last("glNewList"));
        assertEquals(1, RecordingGL.named("glEndList").size());
        for (Object[] vertex : RecordingGL.named("glVertex3f"))
            for (Object coordinate : vertex)
                assertTrue(Math.abs((Float) coordinate) <= 1);
        for (Object[] normal : RecordingGL.named("glNormal3d")) {
            double x = (Double) normal[0], y = (Double) normal[1], z = (Double) normal[2];
            assertEquals(1, x * x + y * y + z * z, 1e-9);
        }

        // A second display only calls list 1 and compiles nothing, so the mesh is built once.
        display();
        assertArrayEquals(new Object[] {1}, RecordingGL.last("glCallList"));
        assertTrue(RecordingGL.named("glNewList").isEmpty());
    }

    @Test
    public void pistonTxtIsReadAsSixQuadsAHexahedronScaledByTheLargestCoordinate() {
        display();
        // piston.txt holds four hexahedra and one quad, each face drawn filled and outlined.
        assertEquals(2 * (4 * 6 + 1), RecordingGL.named("glBegin").size());

        // The first hexahedron is a box: its six faces are its sides, with unit normals along
        // the axes, two a axis.
        List<Object[]> normals = RecordingGL.named("glNormal3d");
        double[] sumOfAbsolutes = new double[3];
        for (int face = 0; face < 6; face++)
            for (int axis = 0; axis < 3; axis++)
                sumOfAbsolutes[axis] += Math.abs((Double) normals.get(face)[axis]);
        assertArrayEquals(new double[] {2, 2, 2}, sumOfAbsolutes, 1e-9);

        float largest = 0;
        for (Object[] vertex : RecordingGL.named("glVertex3f"))
            for (Object coordinate : vertex)
                largest = Math.max(largest, Math.abs((Float) coordinate));
        assertEquals(1f, largest, 0f);
    }

    @Test
    public void eachLightPositionIsTheWholeOfItsFourFloats() {
        // init runs again on an empty call list so only its own calls count; each position must be
        // a whole four-float array at offset 0, and two are expected.
        RecordingGL.calls.clear();
        jogl.init(drawable);
        int positions = 0;
        for (Object[] light : RecordingGL.named("glLightfv"))
            if (light[1].equals(GL.GL_POSITION)) {
                assertEquals(4, ((float[]) light[2]).length);
                assertEquals(0, light[3]);
                positions++;
            }
        assertEquals(2, positions);
    }

    /** Two-sided lighting turns each normal to the front side, which must be the viewer's. */
    @Test
    public void eachFaceNormalPointsToTheSideItIsFrontFacingFrom() {
        // glFrontFace was recorded by the init in @Before, so it must be read before display
        // clears the calls.
        int windingSign = RecordingGL.last("glFrontFace")[0].equals(GL.GL_CCW) ? 1 : -1;
        display();
        List<Object[]> normals = RecordingGL.named("glNormal3d");
        List<Object[]> vertices = RecordingGL.named("glVertex3f");
        // The i-th normal is paired with the i-th run of four vertices.
        for (int face = 0; face < normals.size(); face++) {
            float[][] v = new float[4][3];
            for (int k = 0; k < 4; k++)
                for (int axis = 0; axis < 3; axis++)
                    v[k][axis] = (Float) vertices.get(4 * face + k)[axis];
            // (v3-v1) x (v4-v2) points to the side the face is seen counterclockwise from.
            double[] d1 = {v[2][0] - v[0][0], v[2][1] - v[0][1], v[2][2] - v[0][2]};
            double[] d2 = {v[3][0] - v[1][0], v[3][1] - v[1][1], v[3][2] - v[1][2]};
            Object[] n = normals.get(face);
            double dot = (Double) n[0] * (d1[1] * d2[2] - d1[2] * d2[1])
                    + (Double) n[1] * (d1[2] * d2[0] - d1[0] * d2[2])
                    + (Double) n[2] * (d1[0] * d2[1] - d1[1] * d2[0]);
            // windingSign flips the expected sign when front faces are clockwise.
            assertTrue(windingSign * dot > 0);
        }
    }

    @Test
    public void leftDragTurns() {
        drag(InputEvent.BUTTON1_MASK, 320, 320, 480, 384);
        // The expected angles add to the starting 30: a 64-pixel move down gives 64/640·360 = 36
        // about x, and a 160-pixel move right gives 160/640·360 = 90 about y.
        assertArrayEquals(new float[] {0, 0, -3, 30 + 36, 30 + 90}, view(), 1e-4f);
    }

    @Test
    public void middleDragAndWheelZoom() {
        // With CTRL held the middle drag leaves the view as it was; without it the same drag moves
        // z past -3 and nothing else.
        drag(InputEvent.BUTTON2_MASK | InputEvent.CTRL_MASK, 100, 100, 150, 150);
        assertArrayEquals(new float[] {0, 0, -3, 30, 30}, view(), 0f);

        drag(InputEvent.BUTTON2_MASK, 100, 100, 150, 150);
        float[] zoomed = view();
        assertTrue(zoomed[2] < -3);
        assertArrayEquals(new float[] {0, 0, 30, 30}, new float[] {zoomed[0], zoomed[1], zoomed[3], zoomed[4]}, 0f);

        // Wheel rotation -64 at scroll amount 1 is expected to raise z by exactly 1, bringing the
        // view closer.
        jogl.mouseWheelMoved(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 320, 320, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -64));
        assertEquals(zoomed[2] + 1, view()[2], 1e-4f);
    }

    @Test
    public void rightDragPans() {
        drag(InputEvent.BUTTON3_MASK, 320, 320, 480, 160);
        // From the centre, 160 pixels right and 160 up pans +0.75 on both axes; screen y grows
        // downward, so the upward move is a positive y.
        assertArrayEquals(new float[] {0.75f, 0.75f, -3, 30, 30}, view(), 1e-4f);
    }
}
