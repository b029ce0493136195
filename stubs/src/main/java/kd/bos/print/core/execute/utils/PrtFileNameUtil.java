// Stand-in for the print engine: output file names built from the template's file name items.
package kd.bos.print.core.execute.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.field.Field;

/**
 * File name items are texts (kept as written) and maps whose "bindField" names a field of the
 * main data source (replaced by the bill's value) or whose "text" is kept as written.
 */
public final class PrtFileNameUtil {

    private PrtFileNameUtil() {
    }

    /**
     * The main data source fields the items name, in item order.
     */
    public static List<String> parseField(List<Object> items) {
        List<String> fields = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Map) {
                Object bindField = ((Map<?, ?>) item).get("bindField");
                if (bindField != null && StringUtils.isNotBlank(bindField.toString())) {
                    fields.add(bindField.toString());
                }
            }
        }
        return fields;
    }

    /**
     * The items joined for the bill's main row, with characters not allowed in file names
     * replaced by "_"; the fallback when the items give no text.
     */
    public static String getFileName(List<Object> items, DataRowSet mainRow, String fallback) {
        StringBuilder name = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                name.append(itemText(item, mainRow));
            }
        }
        String text = name.toString().trim();
        if (text.isEmpty()) {
            text = fallback;
        }
        return text.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_");
    }

    private static String itemText(Object item, DataRowSet mainRow) {
        if (!(item instanceof Map)) {
            return item == null ? "" : item.toString();
        }
        Map<?, ?> map = (Map<?, ?>) item;
        Object bindField = map.get("bindField");
        if (bindField != null) {
            Field<?> field = mainRow == null ? null : mainRow.getField(bindField.toString());
            return field == null ? "" : field.toString();
        }
        Object text = map.get("text");
        return text == null ? "" : text.toString();
    }
}
