/*
 * Checks how ItemDataUtils turns rounding ids into RoundingMode values and precision ids into
 * decimal places.
 */
package kd.swc.hsbp.business.item;

import static org.junit.Assert.assertEquals;

import java.math.RoundingMode;

import org.junit.Test;

import kd.swc.hsbp.business.item.utils.ItemDataUtils;

public class ItemDataUtilsTest {
    @Test
    public void mapsRoundingAndPrecisionIds() {
        // Ids 1010, 1020 and 1030 give HALF_UP, DOWN and UP. Other ids, such as 0, fall back to
        // HALF_UP.
        assertEquals(RoundingMode.HALF_UP, ItemDataUtils.getRoundingMode(1010L));
        assertEquals(RoundingMode.DOWN, ItemDataUtils.getRoundingMode(1020L));
        assertEquals(RoundingMode.UP, ItemDataUtils.getRoundingMode(1030L));
        assertEquals(RoundingMode.HALF_UP, ItemDataUtils.getRoundingMode(0L));
        // A precision id of 1010 + 10 * n gives n places; for example, 1040 gives 3. Id 5 gives
        // 10.
        for (int places = 0; places <= 18; places++) {
            assertEquals(places, ItemDataUtils.getScal(1010L + 10L * places));
        }
        assertEquals(10, ItemDataUtils.getScal(5L));
    }
}
