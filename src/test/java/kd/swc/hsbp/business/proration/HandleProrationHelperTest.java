/*
 * Tests HandleProrationHelper's date filters, time replacement, range strings and lookups of
 * calculation rows. Each test clears the DataStore and saves its own rows.
 */
package kd.swc.hsbp.business.proration;

import static kd.swc.hsbp.business.PayrollRows.d;
import static kd.swc.hsbp.business.TestRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.QueryServiceHelper;

public class HandleProrationHelperTest {
    @Test
    public void dateFilterTimesAndRanges() {
        DataStore.clear();
        // The period is 2024-01-01 to 2024-01-31. A row ending exactly on the period start is
        // excluded, and a row starting after the period end is excluded. A row with no end date is
        // included, and so is a row starting on the period end.
        save("hsas_salaryfile", "bsed", d("2023-12-01"), "bsled", d("2024-01-01"));
        Object open = save("hsas_salaryfile", "bsed", d("2023-12-01"));
        save("hsas_salaryfile", "bsed", d("2024-02-01"));
        Object inside = save("hsas_salaryfile", "bsed", d("2024-01-31"), "bsled", d("2024-01-02"));
        List<Object> ids = QueryServiceHelper.query("hsas_salaryfile", "id",
            HandleProrationHelper.getDateFilter(d("2024-01-01"), d("2024-01-31")).toArray()).stream()
            .map(row -> row.get("id")).collect(Collectors.toList());
        assertEquals(Arrays.asList(open, inside), ids);

        Date day = d("2024-01-05");
        // 23:59:59 is 23*3600 + 59*60 + 59 = 86399 seconds, so the result is the day plus 86399000
        // ms.
        assertEquals(new Date(day.getTime() + 86399000L), HandleProrationHelper.replaceDateTime(day, "23:59:59"));
        // An empty time leaves the date unchanged, and an unparsable time yields null.
        assertEquals(day, HandleProrationHelper.replaceDateTime(day, ""));
        assertNull(HandleProrationHelper.replaceDateTime(day, "late"));
        // The end date is 2024-01-05 plus 26 days and 5 seconds, which is 2024-01-31 00:00:05.
        // Only the day parts are kept, joined with "@".
        assertEquals("2024-01-01@2024-01-31", HandleProrationHelper.getDataRange(d("2024-01-01"), new Date(day.getTime() + 26 * 86400000L + 5000L)));
    }

    @Test
    public void calculationRowsByMainRow() {
        DataStore.clear();
        // A calmainid of 0 marks a main row, and the child points at the main row's id.
        Long main = (Long) save("hsas_calperson", "calmainid", 0L);
        Long child = (Long) save("hsas_calperson", "calmainid", main);
        save("hsas_calperson", "calmainid", 0L);
        // The map is keyed by calmainid, so the main row sits under 0 and the child under the main
        // id. The second main row was not requested, and the map has only these two keys.
        Map<Long, List<DynamicObject>> byMain = HandleProrationHelper.getCaltableProrationData(Collections.singletonList(main));
        assertEquals(main, byMain.get(0L).get(0).getPkValue());
        assertEquals(child, byMain.get(main).get(0).getPkValue());
        assertEquals(2, byMain.size());
        // An id with no rows gives null, not an empty map.
        assertNull(HandleProrationHelper.getCaltableProrationData(Collections.singletonList(-1L)));
        save("hsas_caltable", "calmainid", main, "calstate", "1");
        save("hsas_caltable", "calmainid", child);
        // The first returned calculation row is the one that carries calstate "1".
        assertEquals("1", HandleProrationHelper.getProrationChildDataList(Collections.singletonList(main))[0].getString("calstate"));
    }
}
