// Stand-in for the platform ORM: a filter condition that really tests stored objects.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition "property cp value" joined with further filters by and/or, evaluated left to
 * right. Dotted paths reach base data and entries; a condition on entry rows holds when one row
 * matches. Operators: =, &lt;&gt;, !=, &gt;, &lt;, &gt;=, &lt;=, in, not in, like, not like,
 * is null, is not null.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    /** Creates the condition "property cp value". */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        this.value = value;
    }

    /** Joins another filter with AND and returns this filter. */
    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    /** Joins another filter with OR and returns this filter. */
    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    /** True when the object meets this filter with its joined filters. */
    public boolean test(DynamicObject obj) {
        boolean result = testOwn(obj);
        for (Object[] nest : nests) {
            QFilter other = (QFilter) nest[1];
            result = "and".equals(nest[0]) ? result && other.test(obj) : result || other.test(obj);
        }
        return result;
    }

    /** True when the object meets every filter of the array (null filters are skipped). */
    public static boolean testAll(DynamicObject obj, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(obj)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean testOwn(DynamicObject obj) {
        for (Object v : PathValues.values(obj, property)) {
            if (matches(v)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(Object v) {
        switch (cp) {
            case "is null":
                return v == null;
            case "is not null":
                return v != null;
            case "=":
                return PathValues.equal(v, value);
            case "<>":
            case "!=":
                return v != null && value != null && !PathValues.equal(v, value);
            case "in":
                return v != null && inValues(v);
            case "not in":
                return v != null && !inValues(v);
            case "like":
                return v != null && like(v);
            case "not like":
                return v != null && !like(v);
            default:
                break;
        }
        if (v == null || value == null) {
            return false;
        }
        int c = PathValues.compare(v, value);
        switch (cp) {
            case ">":
                return c > 0;
            case "<":
                return c < 0;
            case ">=":
                return c >= 0;
            case "<=":
                return c <= 0;
            default:
                throw new IllegalArgumentException("Unknown filter operator: " + cp);
        }
    }

    private boolean inValues(Object v) {
        for (Object item : PathValues.asList(value)) {
            if (PathValues.equal(v, item)) {
                return true;
            }
        }
        return false;
    }

    /** SQL pattern match: % is any text, _ one character. */
    private boolean like(Object v) {
        StringBuilder regex = new StringBuilder();
        for (char ch : String.valueOf(value).toCharArray()) {
            if (ch == '%') {
                regex.append(".*");
            } else if (ch == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(String.valueOf(v)).matches();
    }
}
