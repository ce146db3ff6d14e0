/*
 * Produces a slowly changing random wind, shared through the static windX and windZ, which each
 * particle adds to its position.
 */
package org.torreto;

public class Wind {
    
    private float force = 0;
    
    private float tempWindX = 0, tempWindZ = 0;
    
    public static float windX = 0, windZ = 0;
    
    public static float max = 10;
    
    public void updateWind()
    {
        force = (float)((Math.random() - .5) * max * 2);
        
        tempWindX += (Math.random() - .5) * force / 10.0;
        tempWindZ += (Math.random() - .5) * force / 5.0;
        
        if(tempWindX > max)
            tempWindX = max;
        if(tempWindX < -max)
            tempWindX = -max;
        
        if(tempWindZ > max)
            tempWindZ = max;
        if(tempWindZ < -max)
            tempWindZ = -max;
        
        // Moves a tenth of the way toward the clamped targets, so the wind changes smoothly.
        windX += (tempWindX - windX) / 10f;
        windZ += (tempWindZ - windZ) / 10f;
    }
}
