/*
 * Reading is recursive. parseObject fills the common fields of a new object, then looks up a fresh
 * reader for each child through getReader and calls that reader's parseObject, so the tree of
 * report objects mirrors the ControlDto tree. Subclasses supply createObject and may override
 * parseObject to add their own fields after the base version runs. The registry is fixed when the
 * class loads, and each reader made by getReader receives its maker's style cache, so one root
 * reader's cache serves the whole tree.
 */
package kd.bos.print.service.transform;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kd.bos.print.api.metedata.control.BaseControl;
import kd.bos.print.api.metedata.control.BaseDsControl;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.service.transform.style.StyleCache;

/**
 * Base of the readers that turn template controls into report objects. Readers are looked up by
 * control type; all readers of one template share one style cache.
 */
public abstract class AbstractR1ControlReader {

    /**
     * Suppliers rather than instances, so every lookup yields a new reader and no reader object is
     * shared between templates.
     */
    private static final Map<String, Supplier<AbstractR1ControlReader>> READERS = new HashMap<>(16);

    static {
        READERS.put("Paper", PrintMetadataReader::new);
        READERS.put("Text", TextReader::new);
        READERS.put("RichText", RichTextReader::new);
        READERS.put("Image", ImageReader::new);
        READERS.put("Barcode", BarcodeReader::new);
        READERS.put("QRCode", QRCodeReader::new);
        READERS.put("DataGrid", DataGridReader::new);
        // Sub grids are read the same way as grids.
        READERS.put("SubDataGrid", DataGridReader::new);
        READERS.put("LayoutGridRow", GridRowReader::new);
        READERS.put("LayoutGridCell", GridCellReader::new);
    }

    /**
     * getReader replaces this with the parent's cache, so only a root reader keeps the cache it
     * made itself.
     */
    private StyleCache styleCache = new StyleCache();

    /** A new, empty report object of this reader's kind. */
    public abstract IReportObject createObject();

    /**
     * Reader for a control type (e.g. "Text", "DataGrid", "Paper") sharing this reader's style
     * cache; null when the type has no reader.
     */
    public AbstractR1ControlReader getReader(String type) {
        Supplier<AbstractR1ControlReader> supplier = READERS.get(type);
        if (supplier == null) {
            return null;
        }
        AbstractR1ControlReader reader = supplier.get();
        // Handing the cache down means a style parsed once for a control id is reused by every
        // reader in the tree.
        reader.styleCache = styleCache;
        return reader;
    }

    /**
     * Creates the object and copies id, key, type, position, size, style, data source and bound
     * field from the control; then reads each child that has a reader and adds it as a child.
     */
    public IReportObject parseObject(ControlDto dto) {
        Control control = dto.getControl();
        IReportObject obj = createObject();
        obj.setId(control.getId());
        obj.setKey(control.getKey());
        obj.setType(control.getType());
        // Controls that are not BaseControl keep the object's default position and size.
        if (control instanceof BaseControl) {
            BaseControl base = (BaseControl) control;
            obj.setX(parseToInt(base.getX()));
            obj.setY(parseToInt(base.getY()));
            obj.setWidth(parseToInt(base.getWidth()));
            obj.setHeight(parseToInt(base.getHeight()));
        }
        // The style goes through the cache, so a page already loaded by cacheStyleFromPage into
        // this same cache is not parsed again.
        obj.setStyle(styleCache.getStyle(control));
        if (control instanceof BaseDsControl) {
            BaseDsControl dsControl = (BaseDsControl) control;
            obj.setDataSource(dsControl.getDataSource());
            obj.setBindField(dsControl.getBindField());
        }
        List<ControlDto> children = dto.getChildren();
        if (children != null) {
            for (ControlDto child : children) {
                // Controls of a type without a reader (not printed by this service) are skipped.
                AbstractR1ControlReader reader = getReader(child.getControl().getType());
                if (reader != null) {
                    // Children are added in list order, which keeps the template order.
                    obj.addChild(reader.parseObject(child));
                }
            }
        }
        return obj;
    }

    /**
     * A template size or position as a whole number: numbers are truncated, text is read as a
     * decimal number; null or blank gives 0.
     */
    protected int parseToInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            // intValue drops the fraction toward zero: 12.9 gives 12 and -3.7 gives -3.
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return 0;
        }
        // Text such as ' 15.75 ' is trimmed and gives 15; text that is not a number throws
        // NumberFormatException.
        return new BigDecimal(text).intValue();
    }

    /** The style cache shared by this template's readers. */
    public StyleCache getStyleCache() {
        return styleCache;
    }
}
