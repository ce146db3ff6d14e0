/*
 * Animates and renders a fog made of particleCount Life particles, each drawn as one textured
 * square. The constructor loads the texture, creates the particles and fills four buffer objects:
 * positions and colors, which are rebuilt every frame, and texture coordinates and indices, which
 * are built once. Each drawPipe call clamps nbtoDraw, moves the wind and the first nbtoDraw
 * particles, re-uploads positions and colors for all particles, then draws the first nbtoDraw
 * squares with blending. The static show, negFog and nbtoDraw are shared by every instance, so
 * setting them affects all fogs at once.
 */
package org.torreto;

import com.sun.opengl.util.BufferUtil;
import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureIO;

import java.io.IOException;
import java.net.URL;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLException;

/**
 * This Class is the one managing particule physically. It contain
 * an arraw of particule, buffer for vertex, color, texture, indexed values and so on.
 * vertexPipe -> colorPipe -> draw
 */
public class LocalizeFog {
    
    private String path;
    
    private float angle;
    
    private IntBuffer indiceBuffer;
    private Texture texture;
    private FloatBuffer colorBuffer;
    private FloatBuffer vertexBuffer;
    
    private FloatBuffer test;
    
    private boolean completed;

    public Life[] particule;
    
    public static int tailleGlobal = 4000;
    
    public static boolean negFog = false;
    
    public static boolean show = true;
    
    public Wind wind;
    
    /**
     * Static, so it is shared by every instance. It is the number of particles updated and drawn
     * per frame, four vertices each.
     */
    public static int nbtoDraw;
    
    private int[] VBOVertices;
    private int[] VBOTexture;
    private int[] VBOIndice;
    private int[] VBOColor;
   
    public int particleCount;

    /**
     * @param gl the graphic library
     * @param number the number of particles, each drawn as one quad of four vertices
     */
    public LocalizeFog(GL gl, int number) {
        // Order matters: the particles must exist before vertexPipe and colorPipe read them, and
        // completed is set only after all four buffer ids exist.
        particleCount = number;                   
        path = "images/ellipse.png";
        wind = new Wind();
        loadTexture();  
        newList();
        vertexPipe(gl);        
        texturePipe(gl);
        indexPipe(gl);
        colorPipe(gl);
        
        completed = true;
    }
    
    /**
     * The wind is stepped once before the particles because Life.motion adds the static Wind.windX
     * and windZ; particles from index nbtoDraw upward are not advanced and keep their state.
     */
    public void updateXYZ()
    {
        wind.updateWind();
        
        for(int i = 0; i < nbtoDraw ; i++)
        {
            particule[i].update();
        }
    }
    
    /**
     * Must run before updateXYZ, which indexes particule up to nbtoDraw. A value above particleCount
     * would run past the array.
     */
    public void constrainNBDraw()
    {
        if(nbtoDraw > particleCount)
            nbtoDraw = particleCount;
    }
    
    public void drawPipe(GL gl)
    {           
        if(completed)
        {
            if(show)
            {
                if(nbtoDraw > 0)
                {
                    constrainNBDraw();
                    updateXYZ();
                    vertexPipe(gl);
                    colorPipe(gl);
                    gl.glEnable(GL.GL_TEXTURE_2D);
                    // If loading failed, texture is null; texturing stays enabled but nothing is
                    // bound here.
                    if(texture != null)
                        texture.bind();
                    // With depth testing off, the squares neither hide each other nor get hidden,
                    // so all of them blend over the scene whatever their depth.
                    gl.glDisable(GL.GL_DEPTH_TEST);
                    gl.glEnable(GL.GL_BLEND);
                    // The destination factor uses the blend constant's alpha, zero by default, so
                    // it is one. Reverse subtract then gives destination minus source times source
                    // alpha, darkening the scene; with negFog the add equation brightens it
                    // instead. Example: destination 0.8 and source and alpha 0.5 give 0.8 - 0.25 =
                    // 0.55.
                    gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_CONSTANT_ALPHA);
                    if(negFog == false)
                        gl.glBlendEquation(GL.GL_FUNC_REVERSE_SUBTRACT);
                    else
                        gl.glBlendEquation(GL.GL_FUNC_ADD);          
                    
                    // Color Buffer
                    gl.glEnableClientState(GL.GL_COLOR_ARRAY);
                    // Offset 0 refers to the buffer bound to GL_ARRAY_BUFFER_ARB, which is still
                    // the color buffer because colorPipe binds it last just above; binding
                    // anything in between would change what this reads.
                    gl.glColorPointer(4, GL.GL_FLOAT, 0, 0);
                    
                    // Texture Buffer          
                    // SETUP THE TEXTURE MAPPING OPTIONS
                    gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
                    gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, VBOTexture[0]);
                    gl.glTexCoordPointer(2, GL.GL_FLOAT, 0, 0);
                    
                    // Position Buffer
                    gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, VBOVertices[0]);
                    gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
                    gl.glVertexPointer(3, GL.GL_FLOAT, 0, 0);

                    // The count is in vertices, four per quad, so one quad per particle.
                    gl.glDrawArrays(GL.GL_QUADS, 0, nbtoDraw * 4);

                    // Disable client states and restore blending and depth test
                    gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);
                    gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
                    gl.glDisableClientState(GL.GL_COLOR_ARRAY);
                    gl.glDisable(GL.GL_BLEND);
                    // Depth test is re-enabled whether or not it was on before drawPipe.
                    gl.glEnable(GL.GL_DEPTH_TEST);
                }
            }
        }
    }
    
    public void newList()
    {
        // Replaces every particle with a freshly randomized Life; the array length must stay
        // particleCount since every pipe loops over that many entries.
        particule = new Life[particleCount];
        
        for(int i = 0; i < particleCount; i++)
        {
            particule[i] = new Life();
        }
    }
    
    /**
     * Rebuilt and uploaded every frame for all particleCount particles, not only the drawn ones,
     * hence STREAM_DRAW. The buffer id is generated only once.
     */
    public void vertexPipe(GL gl)
    {        
        // 4 vertex de 3 coordonnées par particule
        
        vertexBuffer = BufferUtil.newFloatBuffer(particleCount * 4 * 3);

        for (int i = 0; i < particleCount; i++) {
            
            // Corners go counter-clockwise around the centre: bottom-left, bottom-right,
            // top-right, top-left, matching the order of texture coordinates in texturePipe.
            // taille is the half-width, so a taille of 10 gives a 20-unit square.
            vertexBuffer.put(particule[i].x - particule[i].taille);
            vertexBuffer.put(particule[i].y - particule[i].taille);
            vertexBuffer.put(particule[i].z);
            
            vertexBuffer.put(particule[i].x + particule[i].taille);
            vertexBuffer.put(particule[i].y - particule[i].taille);
            vertexBuffer.put(particule[i].z);
            
            vertexBuffer.put(particule[i].x + particule[i].taille);
            vertexBuffer.put(particule[i].y + particule[i].taille);
            vertexBuffer.put(particule[i].z);
            
            vertexBuffer.put(particule[i].x - particule[i].taille);
            vertexBuffer.put(particule[i].y + particule[i].taille);
            vertexBuffer.put(particule[i].z);
        }
        
        // flip sets the limit to the written floats and the position to zero, so the upload starts
        // at the first vertex.
        vertexBuffer.flip();
        if (VBOVertices == null) {
            VBOVertices = new int[1];
            gl.glGenBuffersARB(1, VBOVertices, 0);
        }
        gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, VBOVertices[0]);
        // The size is in bytes: 1000 particles give 12000 floats, or 48000 bytes.
        gl.glBufferDataARB(GL.GL_ARRAY_BUFFER_ARB, particleCount * 3 * 4 * BufferUtil.SIZEOF_FLOAT, vertexBuffer, GL.GL_STREAM_DRAW_ARB);
    }
    
    public void texturePipe(GL gl)
    {                
        // Each corner maps inside the texture, from 0.2 to 0.8 on both axes, so only the central
        // 60 percent of the image appears on each square.
        float ratioTexPos = 0.2f;
        FloatBuffer textureBuffer = BufferUtil.newFloatBuffer(particleCount * 4 * 2);

        for (int i = 0; i < particleCount; i++) {
            
            textureBuffer.put(ratioTexPos);
            textureBuffer.put(ratioTexPos);

            textureBuffer.put(1 - ratioTexPos);
            textureBuffer.put(ratioTexPos);

            textureBuffer.put(1 - ratioTexPos);
            textureBuffer.put(1 - ratioTexPos);

            textureBuffer.put(ratioTexPos);
            textureBuffer.put(1 - ratioTexPos);
        }

        textureBuffer.flip();

        if (VBOTexture == null) {
            VBOTexture = new int[1];
            gl.glGenBuffersARB(1, VBOTexture, 0);
        }
        gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, VBOTexture[0]);
        // Static usage, since these coordinates never change after construction.
        gl.glBufferDataARB(GL.GL_ARRAY_BUFFER_ARB, particleCount * 2 * 4 * BufferUtil.SIZEOF_FLOAT, textureBuffer, GL.GL_STATIC_DRAW_ARB);

    }
    
    public void indexPipe(GL gl)
    {             
        // Holds the running numbers 0 to particleCount*4-1, one per vertex, four per particle.
        indiceBuffer = BufferUtil.newIntBuffer(particleCount * 4);
        
        int count = 0;
        
        for(int i = 0 ; i < particleCount ; i++)
        {
            indiceBuffer.put(count++);
            indiceBuffer.put(count++);
            indiceBuffer.put(count++);
            indiceBuffer.put(count++);
        }
        
        indiceBuffer.flip();
        
        if (VBOIndice == null) {
            VBOIndice = new int[1];
            gl.glGenBuffersARB(1, VBOIndice, 0);
        }
        gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, VBOIndice[0]);
        gl.glBufferDataARB(GL.GL_ARRAY_BUFFER_ARB, particleCount * 4 * BufferUtil.SIZEOF_INT, indiceBuffer, GL.GL_STATIC_DRAW_ARB);
    }
    
    public void colorPipe(GL gl)
    {             
        colorBuffer = BufferUtil.newFloatBuffer(particleCount * 4 * 4);

        for (int i = 0; i < particleCount; i++) {
            // Each of the four vertices gets the particle's alpha in all four channels, so the
            // square is grey with that alpha; that is 16 floats per particle, e.g. 1000 particles
            // give 16000 floats or 64000 bytes.
            for(int n = 0; n < 4; n++)
            {
                colorBuffer.put(particule[i].getA());
                colorBuffer.put(particule[i].getA());
                colorBuffer.put(particule[i].getA());
                colorBuffer.put(particule[i].getA());
            }
        }
        
        colorBuffer.flip();
        if (VBOColor == null) {
            VBOColor = new int[1];
            gl.glGenBuffersARB(1, VBOColor, 0);
        }
        
        gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, VBOColor[0]);
        gl.glBufferDataARB(GL.GL_ARRAY_BUFFER_ARB, particleCount * 4 * 4 * BufferUtil.SIZEOF_FLOAT, colorBuffer, GL.GL_STREAM_DRAW_ARB);
    }
    
    public void loadTexture()
    {
        try {
            ClassLoader cl = this.getClass().getClassLoader();
            URL url = cl.getResource(path);
            // The second argument asks TextureIO to build mipmaps. An IOException or GLException
            // is printed and leaves texture null, which drawPipe checks before binding.
            texture = TextureIO.newTexture(url, true, null);
            System.out.println("Texture as been loaded : " + url.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GLException e) {
            e.printStackTrace();
        }
    }
    
}
