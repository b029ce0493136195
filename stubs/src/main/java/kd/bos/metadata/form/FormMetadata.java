// Stand-in for the platform: the design metadata of a form (id, number and its controls).
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

/**
 * A form's metadata: its id, its number (key) and its controls.
 */
public class FormMetadata {

    private final String id;
    private final String key;
    private final List<ControlAp<?>> items = new ArrayList<>();

    /** Creates the metadata of the form with that id and number. */
    public FormMetadata(String id, String key) {
        this.id = id;
        this.key = key;
    }

    /** Returns the metadata id. */
    public String getId() {
        return id;
    }

    /** Returns the form number. */
    public String getKey() {
        return key;
    }

    /** Returns the controls (a live list the host adds to). */
    public List<ControlAp<?>> getItems() {
        return items;
    }
}
