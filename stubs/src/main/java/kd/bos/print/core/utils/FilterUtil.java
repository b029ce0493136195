// Stand-in for the print engine: parses a grid's filter setting into conditions and filters rows with them.
package kd.bos.print.core.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.prop.Condition;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.exception.PrintException;

/**
 * Grid filters. A filter setting is a JSON array of
 * {"bindField": "qty", "compareType": ">", "value": "1", "logic": "and"}; "and" binds tighter than "or".
 */
public final class FilterUtil {

    private FilterUtil() {
    }

    /**
     * The conditions of the setting, all on the given data source.
     */
    public static List<Condition> getConditionList(String filterSetting, String dataSource) {
        JSONArray items = JSON.parseArray(filterSetting);
        List<Condition> conditions = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            conditions.add(new Condition(item.getString("bindField"), item.getString("compareType"),
                    item.getString("value"), item.getString("logic")));
        }
        return conditions;
    }

    /**
     * The rows that pass the conditions, in their order; no conditions keep every row.
     */
    public static List<DataRowSet> filter(List<DataRowSet> rows, List<Condition> conditions) {
        if (conditions == null || conditions.isEmpty()) {
            return rows;
        }
        List<DataRowSet> result = new ArrayList<>(rows.size());
        for (DataRowSet row : rows) {
            if (matches(row, conditions)) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Evaluates the conditions as an "or" of "and" groups.
     */
    private static boolean matches(DataRowSet row, List<Condition> conditions) {
        boolean group = true;
        for (int i = 0; i < conditions.size(); i++) {
            Condition condition = conditions.get(i);
            if (i > 0 && "or".equalsIgnoreCase(condition.getLogic())) {
                if (group) {
                    return true;
                }
                group = true;
            }
            group = group && test(row.getField(condition.getFieldName()), condition);
        }
        return group;
    }

    private static boolean test(Field<?> field, Condition condition) {
        String text = field == null ? "" : field.toString();
        String value = condition.getValue() == null ? "" : condition.getValue();
        String op = condition.getCompareType() == null ? "" : condition.getCompareType().trim().toLowerCase();
        switch (op) {
            case "isnull":
                return text.isEmpty();
            case "isnotnull":
                return !text.isEmpty();
            case "like":
                return text.contains(value);
            case "notlike":
                return !text.contains(value);
            case "=":
                return compare(field, text, value) == 0;
            case "<>":
            case "!=":
                return compare(field, text, value) != 0;
            case ">":
                return compare(field, text, value) > 0;
            case "<":
                return compare(field, text, value) < 0;
            case ">=":
                return compare(field, text, value) >= 0;
            case "<=":
                return compare(field, text, value) <= 0;
            default:
                throw new PrintException("filter", "Unknown compare type in grid filter: " + condition.getCompareType());
        }
    }

    /**
     * Compares as numbers when both sides are numbers, else as text.
     */
    private static int compare(Field<?> field, String text, String value) {
        Object raw = field == null ? null : field.getValue();
        BigDecimal left = toNumber(raw instanceof Number ? raw.toString() : text);
        BigDecimal right = toNumber(value);
        if (left != null && right != null) {
            return left.compareTo(right);
        }
        return text.compareTo(value);
    }

    private static BigDecimal toNumber(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
