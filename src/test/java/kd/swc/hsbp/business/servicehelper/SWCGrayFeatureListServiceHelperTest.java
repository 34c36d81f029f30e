/*
 * Saves one gray-feature row and checks that the liveness lookup is true only for that row's
 * feature number and its id.
 */
package kd.swc.hsbp.business.servicehelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;

public class SWCGrayFeatureListServiceHelperTest {
    @Test
    public void aFeatureIsLiveWhenItsRowExists() {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_grayfeaturelist");
        // The table is emptied first, so the retro-calculation row saved below is the only row,
        // and both the calc-step number and the id one past it read as not live.
        helper.deleteByFilter(null);
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("number", SWCGrayFeatureListServiceHelper.FEATURE_NUMBER_RETROCAL);
        Long id = (Long) helper.saveOne(row);

        assertTrue(SWCGrayFeatureListServiceHelper.isGrayBoxTesting(SWCGrayFeatureListServiceHelper.FEATURE_NUMBER_RETROCAL));
        assertFalse(SWCGrayFeatureListServiceHelper.isGrayBoxTesting(SWCGrayFeatureListServiceHelper.FEATURE_NUMBER_CALSTEP));
        assertTrue(SWCGrayFeatureListServiceHelper.isGrayBoxTesting(id));
        assertFalse(SWCGrayFeatureListServiceHelper.isGrayBoxTesting(id + 1));
    }
}
