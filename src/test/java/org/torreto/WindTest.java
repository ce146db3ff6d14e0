/*
 * Lowers the static Wind.max to 1 and checks over 20000 updates that both wind components stay
 * within it; @After puts max back to 10.
 */
package org.torreto;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class WindTest {

    @After
    public void restoreMax() {
        Wind.max = 10;
    }

    @Test
    public void windStaysWithinMax() {
        Wind.max = 1;
        Wind wind = new Wind();
        for (int i = 0; i < 20000; i++) {
            wind.updateWind();
            assertTrue(Math.abs(Wind.windX) <= Wind.max);
            assertTrue(Math.abs(Wind.windZ) <= Wind.max);
        }
    }
}
