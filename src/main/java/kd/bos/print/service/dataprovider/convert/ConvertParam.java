/*
 * Carries the inputs of one conversion from the data providers to the converters picked by
 * PropConvertProxy. The fields are filled through setters before the call.
 */
package kd.bos.print.service.dataprovider.convert;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.print.service.dataprovider.PropertyObject;

/**
 * What a converter needs to turn one resolved field into a print field: the query key, the
 * object it was read from, the bill head and the parent row.
 */
public class ConvertParam {

    /**
     * The key relative to its row, e.g. "qty" rather than "entryentity.qty"; it is the key the
     * converted field is stored under.
     */
    private String fieldKey;
    /**
     * In QueryDataProvider the current, header and parent objects are the same flat query row.
     */
    private DynamicObject curObj;
    private DynamicObject headerObj;
    private DynamicObject parentObj;
    /**
     * The resolved property and value that decide which converter runs.
     */
    private PropertyObject propObject;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public DynamicObject getCurObj() {
        return curObj;
    }

    public void setCurObj(DynamicObject curObj) {
        this.curObj = curObj;
    }

    public DynamicObject getHeaderObj() {
        return headerObj;
    }

    public void setHeaderObj(DynamicObject headerObj) {
        this.headerObj = headerObj;
    }

    public DynamicObject getParentObj() {
        return parentObj;
    }

    public void setParentObj(DynamicObject parentObj) {
        this.parentObj = parentObj;
    }

    public PropertyObject getPropObject() {
        return propObject;
    }

    public void setPropObject(PropertyObject propObject) {
        this.propObject = propObject;
    }
}
