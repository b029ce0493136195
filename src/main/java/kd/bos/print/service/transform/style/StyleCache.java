/*
 * Styles are keyed by control id only, so two controls with one id share one style. Entries arrive
 * by two routes: an eager load of a whole page, or a lazy lookup per control.
 */
package kd.bos.print.service.transform.style;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;

/**
 * Style attributes per control id, parsed once by StyleParser and shared by the readers of a template.
 */
public class StyleCache {

    private final Map<String, StyleAttributes> styles = new HashMap<>(64);

    /** Parses and keeps the style of every control of one template page (replacing older entries of the same id). */
    public void cacheStyleFromPage(List<Control> page) {
        for (Control control : page) {
            // put overwrites, so loading a page again re-parses every control on it.
            styles.put(control.getId(), StyleParser.parseSA(control));
        }
    }

    /** Style of the control: the cached one, or parsed now and kept. */
    public StyleAttributes getStyle(Control control) {
        // computeIfAbsent parses only on a miss; a null result from parseSA is not stored, so such
        // a control is parsed again on every lookup.
        return styles.computeIfAbsent(control.getId(), id -> StyleParser.parseSA(control));
    }
}
