package org.torreto;

import com.sun.opengl.util.Animator;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.glu.GLU;

/**
 * Window with a JOGL canvas that draws the fog: LocalizeFog's particles, blown by Wind and lit by
 * Ligths, rise, grow and fade.
 */
public class SimpleJOGL implements GLEventListener {

    GLCanvas canvas;

    public static void main(String[] args) {
        SimpleJOGL jogl = new SimpleJOGL();
        jogl.go();
    }

    public void go() {
        Frame frame = new Frame("Simple JOGL Application");
        canvas = new GLCanvas();
        canvas.addGLEventListener(this);
        frame.add(canvas);
        frame.setSize(640, 640);
        final Animator animator = new Animator(canvas);
        frame.addWindowListener(new WindowAdapter() {

            // animator.stop() waits for the animation thread to end. Calling it from a new thread
            // keeps the AWT event thread from blocking on it.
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
     * Particle count given to LocalizeFog, each drawn as one quad of four vertices.
     */
    int number = 1000;
    Ligths ligths;
    LocalizeFog fog;

    public void init(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();
        gl.setSwapInterval(1);

        // Ligths enables LIGHT0 only, so lighting itself is switched on here.
        ligths = new Ligths(gl);
        Ligths.material(gl);
        gl.glEnable(GL.GL_LIGHTING);

        // The texture loads in the constructor, while the context is current. nbtoDraw starts at
        // 0, and nothing draws until it is set.
        fog = new LocalizeFog(gl, number);
        LocalizeFog.nbtoDraw = number;
    }

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        GL gl = drawable.getGL();
        GLU glu = new GLU();
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        // Particles spawn 500 to either side and rise for thousands of units, so the far plane is
        // far out.
        glu.gluPerspective(45.0, 1, 1.0, 20000.0);
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    public void display(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();

        // The fog subtracts from what lies behind it, so it shows on a light background. negFog
        // adds instead, and shows on black.
        if (LocalizeFog.negFog)
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        else
            gl.glClearColor(0.9f, 0.9f, 0.9f, 0.0f);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        // The camera stands back from the spawn line and looks at the rising particles.
        gl.glTranslatef(0.0f, -1500.0f, -4000.0f);
        ligths.Update(gl);
        fog.drawPipe(gl);
        gl.glFlush();
    }

    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
    }
}
