// Stand-in for the print engine: writes the objects of a report page as text lines for one bill.
package kd.bos.print.core.execute;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.datasource.prop.SortField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.model.designer.AbstractTextObject;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.designer.GridCellObject;
import kd.bos.print.core.model.designer.GridObject;
import kd.bos.print.core.model.designer.GridRowObject;
import kd.bos.print.core.model.designer.PictureObject;
import kd.bos.print.core.model.designer.RichTextObject;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.service.IAttachmentService;
import kd.bos.print.core.service.ICacheService;
import kd.bos.print.core.service.IFormulaService;
import kd.bos.print.core.utils.FilterUtil;

/**
 * One line per object, "label: text", in template order: texts (fixed, bound or formula result),
 * barcodes, rich texts, pictures ("[image key, n bytes]"); a grid gives one line per printed row,
 * "label[n]: cell | cell" for data rows (n from 1) and "label[RowType]: ..." for the others.
 */
class PageRenderer {

    private static final String DATA_ROW = "Data";

    private final BillData bill;

    PageRenderer(BillData bill) {
        this.bill = bill;
    }

    /** The lines of the page's objects. */
    List<String> render(IReportObject page) {
        List<String> lines = new ArrayList<>();
        for (IReportObject child : page.getChildren()) {
            walk(child, lines);
        }
        return lines;
    }

    private void walk(IReportObject obj, List<String> lines) {
        if (obj instanceof GridObject) {
            renderGrid((GridObject) obj, lines);
        } else if (obj instanceof GridRowObject) {
            lines.add(label(obj) + ": " + cells((GridRowObject) obj, null));
        } else if (obj instanceof AbstractTextObject) {
            lines.add(label(obj) + ": " + text((AbstractTextObject) obj, null));
        } else if (obj instanceof BarcodeObject) {
            BarcodeObject barcode = (BarcodeObject) obj;
            lines.add(label(obj) + ": [" + barcode.getBarcodeType() + "] "
                    + content(obj, barcode.getFormulaData(), barcode.getSampleTxt(), null));
        } else if (obj instanceof RichTextObject) {
            lines.add(label(obj) + ": " + content(obj, null, ((RichTextObject) obj).getContent(), null));
        } else if (obj instanceof PictureObject) {
            lines.add(label(obj) + ": " + picture((PictureObject) obj));
        } else {
            for (IReportObject child : obj.getChildren()) {
                walk(child, lines);
            }
        }
    }

    private static String label(IReportObject obj) {
        return obj.getKey() != null ? obj.getKey() : obj.getId();
    }

    private static boolean isBound(IReportObject obj) {
        return StringUtils.isNotBlank(obj.getBindField());
    }

    /** Data rows print once per grid row (filtered and sorted as the grid says); other rows once. */
    private void renderGrid(GridObject grid, List<String> lines) {
        String ds = grid.getDataSource();
        List<DataRowSet> rows = bill.rows(ds);
        PrtDataSource source = bill.dataSource(ds);
        if (source != null) {
            rows = FilterUtil.filter(rows, source.getConditionList(grid.getKey()));
            rows = sort(rows, source.getSortFields(grid.getKey()));
        }
        int n = 0;
        for (GridRowObject row : grid.getRows()) {
            if (DATA_ROW.equalsIgnoreCase(row.getRowType())) {
                for (DataRowSet dataRow : rows) {
                    lines.add(label(grid) + "[" + (++n) + "]: " + cells(row, new RowScope(ds, rows, dataRow)));
                }
            } else {
                lines.add(label(grid) + "[" + row.getRowType() + "]: " + cells(row, new RowScope(ds, rows, null)));
            }
        }
    }

    private String cells(GridRowObject row, RowScope scope) {
        List<String> texts = new ArrayList<>();
        for (GridCellObject cell : row.getCells()) {
            texts.add(text(cell, scope));
        }
        return String.join(" | ", texts);
    }

    /** Sorts by each sort field in turn ("desc" reverses); the field's comparator, else natural order. */
    private static List<DataRowSet> sort(List<DataRowSet> rows, List<SortField> sortFields) {
        if (sortFields == null || sortFields.isEmpty()) {
            return rows;
        }
        Comparator<DataRowSet> order = null;
        for (SortField sortField : sortFields) {
            Comparator<Object> values = sortField.getComparator() != null ? sortField.getComparator() : PageRenderer::natural;
            Comparator<DataRowSet> byField = (a, b) -> values.compare(
                    BillData.fieldOf(a, sortField.getBindField()).getValue(),
                    BillData.fieldOf(b, sortField.getBindField()).getValue());
            if ("desc".equalsIgnoreCase(sortField.getOrderBy())) {
                byField = byField.reversed();
            }
            order = order == null ? byField : order.thenComparing(byField);
        }
        List<DataRowSet> sorted = new ArrayList<>(rows);
        sorted.sort(order);
        return sorted;
    }

    /** Nulls first, then values of one comparable type by their order, else by text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int natural(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /** A text or cell: its formula result, its bound value or its fixed text. */
    private String text(AbstractTextObject obj, RowScope scope) {
        return content(obj, obj.getFormulaData(), obj.getText(), scope);
    }

    /** The formula result when there is a formula, else the bound value, else the fixed text. */
    private String content(IReportObject obj, List<Object> formulaData, String fixed, RowScope scope) {
        if (formulaData != null && !formulaData.isEmpty()) {
            return formula(formulaData, scope);
        }
        return isBound(obj) ? bound(obj, scope) : StringUtils.defaultString(fixed);
    }

    /** An uploaded image's key is its expression, a bound image's key the field value; bytes are cached. */
    private String picture(PictureObject obj) {
        String key = obj.isLinked() ? obj.getImageExpression() : (isBound(obj) ? bound(obj, null) : null);
        if (StringUtils.isBlank(key)) {
            return "[image]";
        }
        ICacheService cache = ExecuteContext.get().getServiceProxy().getCacheService();
        String cacheKey = "prt_image_" + key;
        byte[] bytes = cache == null ? null : (byte[]) cache.get(cacheKey);
        if (bytes == null) {
            IAttachmentService attach = ExecuteContext.get().getServiceProxy().getAttachService();
            bytes = attach == null ? null : attach.getImage(key);
            if (bytes != null && cache != null) {
                cache.put(cacheKey, bytes);
            }
        }
        return bytes == null ? "[image " + key + " missing]" : "[image " + key + ", " + bytes.length + " bytes]";
    }

    /** The bound field's text: of the current grid row when bound to the grid's data source. */
    private String bound(IReportObject obj, RowScope scope) {
        String ds = StringUtils.defaultIfBlank(obj.getDataSource(), scope == null ? null : scope.ds);
        if (scope != null && scope.row != null && Objects.equals(ds, scope.ds)) {
            return BillData.fieldOf(scope.row, obj.getBindField()).toString();
        }
        return bill.first(ds, obj.getBindField()).toString();
    }

    /**
     * Fills each field item of a copy of the formula with its "value" (a field, or a list of
     * fields for a data source of several rows) and evaluates it with the registered formula service.
     */
    @SuppressWarnings("unchecked")
    private String formula(List<Object> formulaData, RowScope scope) {
        IFormulaService service = ExecuteContext.get().getServiceProxy().getFormulaService();
        if (service == null) {
            throw new PrintException("formula", "No formula service is registered.");
        }
        List<Object> expression = new ArrayList<>(formulaData.size());
        for (Object item : formulaData) {
            if (item instanceof Map) {
                Map<String, Object> copy = new HashMap<>((Map<String, Object>) item);
                copy.put("value", value((String) copy.get("dataSource"), (String) copy.get("bindField"), scope));
                expression.add(copy);
            } else {
                expression.add(item);
            }
        }
        return StringUtils.defaultString(service.parseExp(expression));
    }

    private Object value(String ds, String field, RowScope scope) {
        if (scope != null && Objects.equals(ds, scope.ds)) {
            return scope.row != null ? BillData.fieldOf(scope.row, field) : values(scope.rows, field);
        }
        return values(bill.rows(ds), field);
    }

    /** The empty field for no rows, the field for one row, else the list of the rows' fields. */
    private static Object values(List<DataRowSet> rows, String field) {
        if (rows.isEmpty()) {
            return NullField.get();
        }
        if (rows.size() == 1) {
            return BillData.fieldOf(rows.get(0), field);
        }
        List<Field<?>> values = new ArrayList<>(rows.size());
        for (DataRowSet row : rows) {
            values.add(BillData.fieldOf(row, field));
        }
        return values;
    }

    /** The grid a cell is printed in: its data source, its rows and the current row (null outside data rows). */
    private static final class RowScope {
        private final String ds;
        private final List<DataRowSet> rows;
        private final DataRowSet row;

        private RowScope(String ds, List<DataRowSet> rows, DataRowSet row) {
            this.ds = ds;
            this.rows = rows;
            this.row = row;
        }
    }
}
