// Stand-in for the platform: the session's open form views, which the host opens by page id.
package kd.bos.mvc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;

/**
 * Open views by page id. The stand-in has one session and no form plug-ins, so a view with and
 * without plug-ins is the same object.
 */
public class SessionManager {

    private static final SessionManager CURRENT = new SessionManager();

    private final Map<String, IFormView> views = new ConcurrentHashMap<>();

    private SessionManager() {
    }

    /** Returns the current session. */
    public static SessionManager getCurrent() {
        return CURRENT;
    }

    /** Host: opens a view under the page id. */
    public void openView(String pageId, IFormView view) {
        views.put(pageId, view);
    }

    /** Returns the view of the page, or null. */
    public IFormView getView(String pageId) {
        return views.get(pageId);
    }

    /** Returns the view of the page without its plug-ins, or null. */
    public IFormView getViewNoPlugin(String pageId) {
        return views.get(pageId);
    }
}
