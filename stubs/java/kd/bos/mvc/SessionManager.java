/* Stand-in for the platform's session manager: the show parameters of the open pages, by page id. */
package kd.bos.mvc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.FormShowParameter;

public class SessionManager {
    private static final SessionManager CURRENT = new SessionManager();
    private final Map<String, FormShowParameter> pages = new ConcurrentHashMap<>();

    public static SessionManager getCurrent() {
        return CURRENT;
    }

    /** Registers an open page (the stand-in's views do this when they open). */
    public void put(FormShowParameter parameter) {
        pages.put(parameter.getPageId(), parameter);
    }

    public FormShowParameter getFormShowParameter(String pageId) {
        return pageId == null ? null : pages.get(pageId);
    }
}
