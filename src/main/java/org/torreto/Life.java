package org.torreto;

/**
 * This class contain information for a particule, physics information and update and
 * reset particule that have reach their goal
 * 
 */
public class Life {
    
    /**
     * Position x, y and  z of the particule
     */
    public float x,y,z;
    
    /**
     * Size of the particule
     */
    public float taille;
    
    /**
     * vertical speed of the particule
     */
    public float speed;
    
    private float[] rgba;
    
    public double angle;
    
    public double orientation;
    
    /**
     * "Life time" of a particule. If this number is < 0 then it's dying (fading out) 
     * else it's fading in
     */
    private double life;
    
    /**
     * fading in can reach this alpha alpha
     */
    private float alphaFinal;
    
    /**
     * rgba must exist before initLocation, because initLocation runs one motion step that reads
     * and writes the alpha.
     */
    public Life()
    {
        setRGBA();
        initLocation();
    }
    
    /**
     * This function is NOT in the constructor but only to do initialization. Because we 
     * use a pool of particule, we need to reset particule periodically. If it's in constructor
     * then we would just create new particule and let the old ones die.
     */
    public void initLocation()
    {
        taille = 0;
        alphaFinal = 0.5f;
        // Frames of fade-in left, in [0, 100); each motion call subtracts one.
        life = Math.random() * 100;
        speed = (float)(Math.random() * 10f);
        // Spawn spread is x in [-500, 500) and z in [-50, 50), always starting at y 0.
        x = (float)((Math.random() - .5) * 1000);
        z = (float)((Math.random() - .5) * 100);
        y = 0;
        update();
    }
    
    public void setRGBA()
    {
        rgba = new float[4];
        rgba[0] = 1f;
        rgba[1] = 1f;
        rgba[2] = 1f;
        rgba[3] = 0f; 
    }
    
    public void update()
    {
        motion();
    }
    
    /**
     * Speed fading in. Fading out is 10 times slower to look like
     * a real fog...
     */
    public void motion()
    {
        life--;
        if(life < 0)
        {
            // Fading out closes 1% of the remaining alpha per frame, against 10% when fading in.
            // Below 0.01 the particle is respawned and its alpha reset to 0.
            rgba[3] += (0 - rgba[3]) / 100;
            if(rgba[3] < 0.01)
            {
                initLocation();
                setRGBA();
            }
        }
        else
        {
            // Eases toward alphaFinal: from 0 it gives 0.05, then 0.095, and so on. The clamp
            // keeps it at most 0.5.
            rgba[3] += (alphaFinal - rgba[3]) / 10f;
            if(rgba[3] > alphaFinal)
                rgba[3] = alphaFinal;
        }

        y += speed;
        x += Wind.windX;
        z += Wind.windZ;
        // With speed 10 the half-size grows 2 per frame and passes 300 after about 150 frames.
        // Setting life to 0 makes the next frame start fading out.
        taille += speed / 5f;
        if(taille > 300)
        {
            life = 0;
        }
    }
    
    public void updateAlpha(float power)
    {
        rgba[3] += power;
    }
    
    public float [] getRGBA()
    {
        return rgba;
    }
    
    public float getR()
    {
        return rgba[0];
    }
    public float getG()
    {
        return rgba[1];
    }
    public float getB()
    {
        return rgba[2];
    }
    public float getA()
    {
        return rgba[3];
    }
}
