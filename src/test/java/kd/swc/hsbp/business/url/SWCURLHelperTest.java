/*
 * Checks that getSafeUrl saves an export log and returns a download link that points at it, and
 * that setAttachmentData turns attachment urls into plain paths.
 */
package kd.swc.hsbp.business.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SWCURLHelperTest {
    /**
     * Finds the export log row that getSafeUrl saved, by its download url.
     */
    private static DynamicObject exportLog(String downloadUrl) {
        return QueryServiceHelper.queryOne("bos_exportlog", "id,billno,bizobject,billstatus,creator",
            new QFilter("downloadurl", "=", downloadUrl).toArray());
    }

    @Test
    public void safeUrlPointsAtASavedExportLog() {
        // User 42 must end up as the log's creator.
        RequestContext.get().setCurrUserId(42L);
        String url = SWCURLHelper.getSafeUrl("hsas", "hsas_calpayrolltask", "/export/a.xlsx");
        DynamicObject log = exportLog("/export/a.xlsx");
        // By default the attachId is "bos_exportlog-" followed by the log's id.
        assertEquals("http://localhost:8080/ierp/attachment/download.do?attachId=bos_exportlog-"
            + log.getLong("id") + "&a=t", url);
        assertEquals("hsas_calpayrolltask", log.getString("bizobject"));
        assertEquals("C", log.getString("billstatus"));
        assertEquals(42L, log.getLong("creator"));
        assertTrue(!log.getString("billno").isEmpty());

        // With file-permission checking on, the attachId becomes 32 hex characters instead of the
        // log id.
        System.setProperty("attachment.checkfilepermission", "true");
        try {
            String safe = SWCURLHelper.getSafeUrl("hsas", "hsas_calpayrolltask", "/export/b.xlsx");
            assertTrue(safe, safe.matches(".*/attachment/download\\.do\\?attachId=[0-9a-f]{32}&a=t"));
        } finally {
            // Cleared in finally so later tests see the default link form.
            System.clearProperty("attachment.checkfilepermission");
        }
    }

    @Test
    public void attachmentUrlsBecomeRelativePaths() {
        Map<String, Object> data = new HashMap<>();
        // The encoded "path" parameter ("%2F%2Ftenant%2Fa.pdf") must come back as "/tenant/a.pdf",
        // with its leading double slash reduced to one.
        data.put("url", "http://host/ierp/attachment/preview.do?path=%2F%2Ftenant%2Fa.pdf");
        data.put("previewurl", "");
        SWCURLHelper.setAttachmentData(data);
        assertEquals("/tenant/a.pdf", data.get("url"));
        // An empty previewurl is left as it is.
        assertEquals("", data.get("previewurl"));
        // With no "url" key at all, the value written back is the string "null".
        data.remove("url");
        SWCURLHelper.setAttachmentData(data);
        assertEquals("null", data.get("url"));
    }
}
