/*
 * Opens an AWT window holding a GL canvas that an Animator redraws continuously, loads the mesh in
 * init, and draws it every frame under a model-view transform built from the rotation, pan and
 * zoom fields. The mouse handlers only change those fields: left drag rotates, right drag pans,
 * middle drag and the wheel zoom, and display picks the new values up on the next frame. GL state
 * set once in init, such as the lights and front-face winding, stays in effect for every later
 * frame.
 */
package org.torreto;

import com.sun.opengl.util.Animator;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.glu.GLU;

public class SimpleJOGL2 implements GLEventListener, MouseListener, MouseWheelListener, MouseMotionListener {

    GLCanvas canvas;

    public static void main(String[] args) {
        SimpleJOGL2 jogl = new SimpleJOGL2();
        jogl.go();
    }

    public void go() {
        Frame frame = new Frame("Simple JOGL Application");
        canvas = new GLCanvas();
        // Only the wheel listener is attached here; the press, release and drag listeners are
        // attached to the drawable in init.
        canvas.addGLEventListener(this);
        canvas.addMouseWheelListener(this);
        frame.add(canvas);
        frame.setSize(640, 640);
        final Animator animator = new Animator(canvas);
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Stop the animator and exit on a separate thread
                new Thread(new Runnable() {

                    public void run() {
                        animator.stop();
                        System.exit(0);
                    }
                }).start();
            }
        });
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        animator.start();
    }
    /**
     * Rotations are in degrees. The zoom is the z translation, so -3 places the mesh, which
     * MeshObject scales into [-1, 1], inside the 1 to 20 depth range set in reshape.
     */
    private float view_rotx = 30.0f, view_roty = 30.0f;
    private float view_transx = 0.0f, view_transy = 0;
    private float view_zoom = -3.0f;
    private int prevMouseX, prevMouseY;
    private boolean mouseRButtonDown = false;
    private boolean mouseMButtonDown = false;
    private boolean mouseLButtonDown = false;
    /**
     * The w component is nonzero, so both are positional lights after the divide by w: posA sits
     * at (0, 0.2, 0.5) and posB at (0, 0.2, -0.5).
     */
    private float posA[] = {-0.0f, -2.0f, -5.0f, -10.0f};  // for LIGHT0
    private float posB[] = {-0.0f, -2.0f, 5.0f, -10.0f};  // for LIGHT1
    private MeshObject meshObj;

    public void init(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();
        System.err.println("INIT GL IS: " + gl.getClass().getName());
        gl.setSwapInterval(1);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClearDepth(1.0);
        gl.glDepthFunc(GL.GL_LEQUAL);
        gl.glEnable(GL.GL_DEPTH_TEST);
        gl.glShadeModel(GL.GL_SMOOTH);
        gl.glHint(GL.GL_PERSPECTIVE_CORRECTION_HINT, GL.GL_NICEST);

        drawable.addMouseListener(this);
        drawable.addMouseMotionListener(this);

        // setup the lighting
        float red[] = {0.8f, 0.1f, 0.0f, 1.0f};
        float green[] = {0.0f, 0.8f, 0.2f, 1.0f};
        float blue[] = {0.2f, 0.2f, 0.8f, 1.0f};
        float white[] = {1.0f, 1.0f, 1.0f, 1.0f};
        float[] mat_shininess = {50.0f};
        // MeshObject.calcNormal's (v3-v1) x (v2-v4) points to the side a face is seen clockwise
        // from, so CW winding marks front faces. Two-sided lighting below lights back faces as well.
        gl.glFrontFace(GL.GL_CW);    // set the mapping, so the normal vectors point outward
        // The position is transformed by the modelview matrix current at this call, which is still
        // identity here, so the lights stay fixed relative to the eye while the mesh rotates.
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_POSITION, posA, 0);  // for the head light
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_AMBIENT, white, 0);
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_DIFFUSE, blue, 0);

        gl.glLightfv(GL.GL_LIGHT1, GL.GL_POSITION, posB, 0);   // for the back light
        gl.glLightfv(GL.GL_LIGHT1, GL.GL_AMBIENT, white, 0);
        gl.glLightfv(GL.GL_LIGHT1, GL.GL_DIFFUSE, blue, 0);

        gl.glLightModelf(GL.GL_LIGHT_MODEL_TWO_SIDE, 1.0f);
        gl.glEnable(GL.GL_LIGHTING);
        gl.glEnable(GL.GL_LIGHT0);
        gl.glEnable(GL.GL_LIGHT1);

        // display dereferences meshObj, so the mesh must be loaded here before the first frame.
        meshObj = new MeshObject();
        meshObj.GetMeshData();
    }

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        GL gl = drawable.getGL();
        GLU glu = new GLU();
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        // The aspect ratio is fixed at 1 rather than width/height, so the image scales with the
        // window's shape.
        glu.gluPerspective(45.0, 1, 1.0, 20.0);
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    public void display(GLAutoDrawable drawable) {

        GL gl = drawable.getGL();

        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        // Resetting to identity each frame keeps the transforms from piling up; the mesh is
        // rotated about y, then about x, and then moved by the pan and zoom.
        gl.glLoadIdentity();
        gl.glTranslatef(view_transx, view_transy, view_zoom);
        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);
        // The first call compiles the mesh into display list 1, and later calls replay that list.
        meshObj.DrawMesh(gl);
        gl.glFlush();
    }

    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        prevMouseX = e.getX();
        prevMouseY = e.getY();
        if ((e.getModifiers() & e.BUTTON1_MASK) != 0) mouseLButtonDown = true;
        // The middle button counts only when none of the other bits in mask 0x1f3 (shift, ctrl,
        // the left button and above) are also set. BUTTON2_MASK (8) itself is left out of it.
        if ((e.getModifiers() & e.BUTTON2_MASK) != 0)
            if ((e.getModifiers() & 0x1f3) != 0)
                mouseMButtonDown = false;
            else
                mouseMButtonDown = true;
        if ((e.getModifiers() & e.BUTTON3_MASK) != 0) mouseRButtonDown = true;
    }

    /**
     * Each flag is cleared only by a release of its own button, so several modes can be active at
     * once.
     */
    public void mouseReleased(MouseEvent e) {
        if ((e.getModifiers() & e.BUTTON1_MASK) != 0) mouseLButtonDown = false;
        if ((e.getModifiers() & e.BUTTON2_MASK) != 0) mouseMButtonDown = false;
        if ((e.getModifiers() & e.BUTTON3_MASK) != 0) mouseRButtonDown = false;
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * When several buttons are held, the first active branch updates prevMouseX/Y, so later
     * branches see a zero delta for this event.
     */
    public void mouseDragged(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        if (mouseLButtonDown) {
            Dimension size = e.getComponent().getSize();
            // A drag across the full width adds 360 degrees; for example, 160 px on a 640 px
            // canvas gives thetaY = 90.
            float thetaY = 360.0f * ((float) (x - prevMouseX) / (float) size.width);
            float thetaX = 360.0f * ((float) (y - prevMouseY) / (float) size.height);
            prevMouseX = x;
            prevMouseY = y;
            view_rotx += thetaX;
            view_roty += thetaY;
        }
        if (mouseMButtonDown) {
            Dimension size = e.getComponent().getSize();
            // The zoom direction depends on which half of the canvas the press began in, and each
            // step is scaled by -view_zoom. With zoom -3 on a 640 px canvas, a 64 px drag to the
            // right in the left half gives -3.3 (farther), and in the right half gives -2.7.
            if ((prevMouseX - (float) size.width / 2.0f) < 0.0f) {
                view_zoom -= ((float) (x - prevMouseX) / (float) size.width) * -view_zoom;
                if ((prevMouseY - (float) size.height / 2.0f) < 0.0f) { 
                    view_zoom += ((float) (prevMouseY - y) / (float) size.height) * -view_zoom;
                }
                else { 
                    view_zoom -= ((float) (prevMouseY - y) / (float) size.height) * -view_zoom;
                }
            }
            else {
                view_zoom += ((float) (x - prevMouseX) / (float) size.width) * -view_zoom;
                if ((prevMouseY - (float) size.height / 2.0f) < 0.0f) { 
                    view_zoom += ((float) (prevMouseY - y) / (float) size.height) * -view_zoom;
                }
                else { 
                    view_zoom -= ((float) (prevMouseY - y) / (float) size.height) * -view_zoom;
                }
            }
            prevMouseX = x;
            prevMouseY = y;
        }
        if (mouseRButtonDown) {
            Dimension size = e.getComponent().getSize();
            // A pan is scaled by the distance, so a 64 px drag on a 640 px canvas at zoom -3 moves
            // the mesh 0.3 units. The y delta is inverted because AWT y grows downward.
            float trX = ((float) (x - prevMouseX) / (float) size.width) * -view_zoom;
            float trY = ((float) (prevMouseY - y) / (float) size.height) * -view_zoom;
            view_transx += trX;
            view_transy += trY;
            prevMouseX = x;
            prevMouseY = y;
        }
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        int notches = e.getWheelRotation();
        Dimension size = e.getComponent().getSize();
        // One notch on a 640 px tall canvas changes the zoom by 10/640, about 0.016; positive
        // notch counts move the mesh farther away.
        view_zoom -= ((float) (notches) / (float) size.height) * 10.0f;
    }
}
