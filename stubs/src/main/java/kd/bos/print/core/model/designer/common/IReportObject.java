// Stand-in for the print engine: one object of a report page (text, picture, barcode, grid, row, cell).
package kd.bos.print.core.model.designer.common;

import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;

/**
 * An object placed on a report page: where it sits, its style, what it is bound to and its children.
 */
public interface IReportObject {

    /** Id of the template control this object was read from. */
    String getId();

    /** Sets the control id. */
    void setId(String id);

    /** Key (name) of the template control. */
    String getKey();

    /** Sets the control key. */
    void setKey(String key);

    /** Sets the control type. */
    void setType(String type);

    /** Sets the left position. */
    void setX(int x);

    /** Sets the top position. */
    void setY(int y);

    /** Sets the width. */
    void setWidth(int width);

    /** Sets the height. */
    void setHeight(int height);

    /** Sets the style. */
    void setStyle(StyleAttributes style);

    /** Name of the data source the object is bound to (null when unbound). */
    String getDataSource();

    /** Sets the data source name. */
    void setDataSource(String dataSource);

    /** Field of the data source the object shows (null when unbound). */
    String getBindField();

    /** Sets the bound field. */
    void setBindField(String bindField);

    /** Child objects in template order (empty, never null). */
    List<IReportObject> getChildren();

    /** Appends a child object. */
    void addChild(IReportObject child);
}
