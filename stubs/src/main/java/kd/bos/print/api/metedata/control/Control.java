// Stand-in for the print API: base of the template controls (one JSON object of a page).
package kd.bos.print.api.metedata.control;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.LocaleValue;

/**
 * A template control. It reads and writes its own JSON object, so the template JSON written back
 * holds every change (and every property this class does not know).
 */
public abstract class Control {

    /** The control's object in the template JSON. */
    protected final JSONObject json;

    /**
     * Wraps the control's JSON object (kept, not copied).
     */
    protected Control(JSONObject json) {
        this.json = json;
    }

    /** Control id, unique in the template. */
    public String getId() {
        return json.getString("id");
    }

    /** Control key (design name), e.g. "datagrid1". */
    public String getKey() {
        return json.getString("key");
    }

    /** Control type, e.g. "Text", "DataGrid". */
    public String getType() {
        return json.getString("type");
    }

    /** Id of the parent control (the paper, a grid or a row). */
    public String getParentId() {
        return json.getString("parentId");
    }

    /**
     * Every multi-language property of this control that the template sets, by property name
     * (e.g. "bindText", "fontName"). The values are the live LocaleValues of the template.
     */
    public Map<String, LocaleValue<?>> getLocaleValues() {
        Map<String, LocaleValue<?>> values = new TreeMap<>();
        for (Method method : getClass().getMethods()) {
            String name = method.getName();
            if (method.getParameterCount() == 0 && method.getReturnType() == LocaleValue.class && name.startsWith("get")) {
                LocaleValue<?> value = invoke(method);
                if (value != null) {
                    values.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), value);
                }
            }
        }
        return values;
    }

    private LocaleValue<?> invoke(Method method) {
        try {
            return (LocaleValue<?>) method.invoke(this);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("cannot read " + method.getName() + " of control " + getId(), e);
        }
    }

    /** The control's JSON text. */
    @Override
    public String toString() {
        return json.toJSONString();
    }
}
