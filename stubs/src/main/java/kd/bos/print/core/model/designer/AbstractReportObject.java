// Stand-in for the print engine: the common state of every report object (position, style, binding, children).
package kd.bos.print.core.model.designer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * Plain holder of what every report object has.
 */
public abstract class AbstractReportObject implements IReportObject {

    private String id;
    private String key;
    private String type;
    private int x;
    private int y;
    private int width;
    private int height;
    private StyleAttributes style;
    private String dataSource;
    private String bindField;
    private final List<IReportObject> children = new ArrayList<>();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setStyle(StyleAttributes style) {
        this.style = style;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public String getBindField() {
        return bindField;
    }

    @Override
    public void setBindField(String bindField) {
        this.bindField = bindField;
    }

    @Override
    public List<IReportObject> getChildren() {
        return Collections.unmodifiableList(children);
    }

    @Override
    public void addChild(IReportObject child) {
        children.add(child);
    }

    /** The children of the type, in template order. */
    protected <T> List<T> children(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (IReportObject child : children) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
        }
        return found;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " " + key + " " + dataSource + "." + bindField + "]";
    }
}
