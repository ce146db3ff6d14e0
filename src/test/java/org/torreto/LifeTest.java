package org.torreto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class LifeTest {

    @Test
    public void fadeInEasesTowardHalfAndNeverPassesIt() throws Exception {
        Life particle = new Life();
        particle.speed = 0;
        particle.setRGBA();
        Field life = Life.class.getDeclaredField("life");
        life.setAccessible(true);
        life.setDouble(particle, 1000);

        particle.motion();
        assertEquals(0.05f, particle.getA(), 1e-6f);
        for (int i = 0; i < 200; i++) {
            particle.motion();
            assertTrue(particle.getA() <= 0.5f);
        }
        assertEquals(0.5f, particle.getA(), 1e-4f);
    }

    @Test
    public void aParticleGrownPast300FadesOutAndIsBornAgain() {
        Life particle = new Life();
        particle.speed = 10;
        particle.taille = 299;
        particle.updateAlpha(0.4f - particle.getA());
        particle.motion();
        particle.updateAlpha(0.4f - particle.getA());

        particle.motion();
        assertEquals(0.4f - 0.4f / 100, particle.getA(), 1e-6f);

        particle.updateAlpha(0.0101f - particle.getA());
        particle.y = 5000;
        particle.motion();
        // Born again at y 0 and size 0, then moved a few frames: one by the motion that faded it
        // out, one by its new life, and one more each time a new life is itself reborn at once.
        assertEquals(0f, particle.getA(), 0f);
        assertTrue(particle.y < 100);
        assertTrue(particle.taille < 20);
    }
}
