/*
 * Drives the fixed-function light GL_LIGHT0. The constructor copies the global power values into
 * the sphere fields, uploads them as the light's ambient, diffuse and specular colors, then places
 * the light. Update repeats the copy and upload so changed globals take effect, while the two
 * position methods only reset GL_POSITION and can be called on their own.
 */
package org.torreto;

import javax.media.opengl.GL;

public class Ligths {
    
    float angle = 0;
    
    float powerAmbianteGlobal = 0.5f;
    float powerDifuseGlobal = 10f;
    float powerSpecularGlobal = 10f;
    
    float rapport = 2;
    
    float powerAmbianteSphere;
    float powerDifuseSphere;
    float powerSpecularSphere;
    
    float powerAmbianteGround;
    float powerDifuseGround;
    float powerSpecularGround;
    
    public Ligths(GL gl)
    {
        // Must come before setLights, which reads the sphere fields; until this copy they are
        // still zero and the light would be black.
        updatepower();
        setLights(gl);
        setligthAngle(gl);
        
        gl.glEnable(GL.GL_LIGHT0);
    }
    
    public void setLights(GL gl)
    {   
        gl.glEnable(GL.GL_LIGHT0);
        float[] ambiant = new float[]{powerAmbianteSphere, powerAmbianteSphere, powerAmbianteSphere, 1};
        float[] diffuse = new float[]{powerDifuseSphere, powerDifuseSphere, powerDifuseSphere, 1};
        float[] specular = new float[]{powerSpecularSphere,powerSpecularSphere,powerSpecularSphere,1};
        gl.glLightfv (GL.GL_LIGHT0, GL.GL_AMBIENT, ambiant, 0);
        gl.glLightfv (GL.GL_LIGHT0, GL.GL_DIFFUSE, diffuse, 0);
        gl.glLightfv (GL.GL_LIGHT0, GL.GL_SPECULAR, specular, 0);
        
    }
    
    public static void material(GL gl)
    {
        float[] specular = new float[]{1f,1f,1f,1};
        // With color material on, glColor values set ambient and diffuse, so only specular and
        // shininess are fixed here.
        gl.glEnable ( GL.GL_COLOR_MATERIAL ) ;
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, specular, 0);
        gl.glColorMaterial(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE);
        // couleur de reflets et exposants
        gl.glMateriali(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, 30);
    }
    
    public void updatepower()
    {
        powerAmbianteSphere = powerAmbianteGlobal;
        powerDifuseSphere = powerDifuseGlobal;
        powerSpecularSphere = powerSpecularGlobal;
    }
    
    public void Update(GL gl)
    {
        updatepower();
        setLights(gl);
    }
    
    public void setligthAngle(GL gl)
    {
        angle = (float)Math.PI;
        double distance = 5000;
        float LightPositionX = (float)(Math.cos(angle)*distance);
        float LightPositionY = (float)(Math.sin(angle)*distance);
        float LightPositionZ = 0;
        // The angle is fixed at PI, so X is -5000 and Y is nearly 0; stored in the order Z, X, Y
        // this gives (0, -5000, ~0). The fourth value 0 makes the light directional, so only its
        // direction counts.
        float[] position = new float[]{LightPositionZ, LightPositionX, LightPositionY, 0};
        gl.glLightfv (GL.GL_LIGHT0, GL.GL_POSITION, position, 0);
    }
    
    public void setligthAngleInverse(GL gl , float X)
    {
        angle += X;
        double distance = 5;
        float LightPositionX = 0;
        float LightPositionY = 100;
        float LightPositionZ = 0;
        float[] position = new float[]{LightPositionX, LightPositionY,LightPositionZ , 0};
        // The position is the same on every call, pointing along +Y; only the angle field
        // accumulates X.
        gl.glLightfv (GL.GL_LIGHT0, GL.GL_POSITION, position, 0);
    }
}
