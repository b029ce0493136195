// Stand-in for the platform formula engine: evaluates Excel-like formulas over variables and user functions.
package kd.bos.formula;

import java.math.BigDecimal;
import java.math.MathContext;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;

import kd.bos.formula.excel.UDFunction;

/**
 * Evaluates one formula: numbers (BigDecimal; whole literals that fit an int are Integer), strings
 * in double or single quotes, TRUE/FALSE, variables, + - * /, comparisons, {@code &}, parentheses,
 * the built-in functions below and the user functions passed in.
 */
public final class FormulaEngine {

    /** Built-in gather functions: they take any number of values, one per row. */
    public static final Set<String> GATHER_FUNCTIONS = Set.of("SUM", "AVG", "MAX", "MIN", "COUNT");

    /** IF is built in too but evaluated lazily by the parser. */
    private static final String IF = "IF";

    private static final Map<String, Function<Object[], Object>> BUILT_INS = new HashMap<>();

    static {
        BUILT_INS.put("SUM", a -> gather(a, BigDecimal::add));
        BUILT_INS.put("MAX", a -> gather(a, BigDecimal::max));
        BUILT_INS.put("MIN", a -> gather(a, BigDecimal::min));
        BUILT_INS.put("AVG", a -> divide(gather(a, BigDecimal::add), BigDecimal.valueOf(a.length)));
        BUILT_INS.put("COUNT", a -> {
            long n = 0;
            for (Object v : nonEmpty(a)) {
                n += v == null || "".equals(v) ? 0 : 1;
            }
            return BigDecimal.valueOf(n);
        });
        BUILT_INS.put("YEAR", a -> BigDecimal.valueOf(toDateTime(arg(a, 1, 1, "YEAR")[0]).getYear()));
        BUILT_INS.put("MONTH", a -> BigDecimal.valueOf(toDateTime(arg(a, 1, 1, "MONTH")[0]).getMonthValue()));
        BUILT_INS.put("DAY", a -> BigDecimal.valueOf(toDateTime(arg(a, 1, 1, "DAY")[0]).getDayOfMonth()));
        BUILT_INS.put("DATEDIF", a -> dateDif(arg(a, 3, 3, "DATEDIF")));
        BUILT_INS.put("TO_CHAR", a -> DateTimeFormatter.ofPattern(text(arg(a, 2, 2, "TO_CHAR")[1]))
                .format(toDateTime(a[0])));
        BUILT_INS.put("SUBSTRING", a -> substring(arg(a, 2, 3, "SUBSTRING")));
    }

    private FormulaEngine() {
    }

    /** Names of the built-in functions (upper case). */
    public static Set<String> getFunctionNames() {
        Set<String> names = new HashSet<>(BUILT_INS.keySet());
        names.add(IF);
        return names;
    }

    /**
     * Parses and evaluates the formula. Parse errors have "parse" in their message, division by
     * zero is an ArithmeticException, wrong calls are IllegalArgumentExceptions.
     */
    public static Object execExcelFormula(String formula, Map<String, Object> variables, UDFunction[] udfs) {
        Parser parser = new Parser(formula, variables, udfs);
        Supplier<Object> node = parser.comparison();
        parser.skipBlanks();
        if (parser.pos < formula.length()) {
            throw parser.error();
        }
        return node.get();
    }

    /** Recursive-descent parser that builds a tree of suppliers; evaluation runs after parsing. */
    private static final class Parser {
        private static final String[] COMPARE_OPS = {"<=", ">=", "<>", "!=", "==", "<", ">", "="};
        private final String s;
        private final Map<String, Object> variables;
        private final UDFunction[] udfs;
        private int pos;

        Parser(String s, Map<String, Object> variables, UDFunction[] udfs) {
            this.s = s;
            this.variables = variables;
            this.udfs = udfs;
        }

        Supplier<Object> comparison() {
            Supplier<Object> left = concat();
            for (String op : COMPARE_OPS) {
                if (eat(op)) {
                    Supplier<Object> l = left;
                    Supplier<Object> r = concat();
                    return () -> compareResult(op, compare(l.get(), r.get()));
                }
            }
            return left;
        }

        private Supplier<Object> concat() {
            Supplier<Object> left = additive();
            while (eat("&")) {
                Supplier<Object> l = left;
                Supplier<Object> r = additive();
                left = () -> text(l.get()) + text(r.get());
            }
            return left;
        }

        private Supplier<Object> additive() {
            Supplier<Object> left = term();
            while (true) {
                Supplier<Object> l = left;
                if (eat("+")) {
                    Supplier<Object> r = term();
                    left = () -> num(l.get()).add(num(r.get()));
                } else if (eat("-")) {
                    Supplier<Object> r = term();
                    left = () -> num(l.get()).subtract(num(r.get()));
                } else {
                    return left;
                }
            }
        }

        private Supplier<Object> term() {
            Supplier<Object> left = unary();
            while (true) {
                Supplier<Object> l = left;
                if (eat("*")) {
                    Supplier<Object> r = unary();
                    left = () -> num(l.get()).multiply(num(r.get()));
                } else if (eat("/")) {
                    Supplier<Object> r = unary();
                    left = () -> divide(num(l.get()), num(r.get()));
                } else {
                    return left;
                }
            }
        }

        private Supplier<Object> unary() {
            if (eat("-")) {
                Supplier<Object> operand = unary();
                return () -> num(operand.get()).negate();
            }
            if (eat("+")) {
                Supplier<Object> operand = unary();
                return () -> num(operand.get());
            }
            return primary();
        }

        private Supplier<Object> primary() {
            skipBlanks();
            if (pos >= s.length()) {
                throw error();
            }
            char c = s.charAt(pos);
            if (eat("(")) {
                Supplier<Object> inner = comparison();
                expect(")");
                return inner;
            }
            if (c == '"' || c == '\'') {
                String str = string(c);
                return () -> str;
            }
            String variable = matchVariable();
            if (variable != null) {
                return () -> variables.get(variable);
            }
            if (Character.isDigit(c) || c == '.') {
                Object number = number();
                return () -> number;
            }
            int start = pos;
            while (pos < s.length() && isNameChar(s.charAt(pos))) {
                pos++;
            }
            String name = s.substring(start, pos);
            if (name.isEmpty()) {
                throw error();
            }
            if (eat("(")) {
                return call(name);
            }
            if ("TRUE".equalsIgnoreCase(name) || "FALSE".equalsIgnoreCase(name)) {
                Boolean b = Boolean.valueOf(name);
                return () -> b;
            }
            throw new IllegalArgumentException("Unknown variable: " + name);
        }

        /** Longest variable name that starts here and is not followed by a name character or "(". */
        private String matchVariable() {
            String best = null;
            for (String key : variables.keySet()) {
                int end = pos + key.length();
                if (!key.isEmpty() && s.startsWith(key, pos) && (best == null || key.length() > best.length())
                        && (end == s.length() || !isNameChar(s.charAt(end)) && s.charAt(end) != '(')) {
                    best = key;
                }
            }
            if (best != null) {
                pos += best.length();
            }
            return best;
        }

        private Object number() {
            int start = pos;
            while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
                pos++;
            }
            String literal = s.substring(start, pos);
            try {
                BigDecimal value = new BigDecimal(literal);
                // Whole literals that fit an int stay Integer, as functions taking a type or count expect.
                if (literal.indexOf('.') < 0 && literal.length() < 10) {
                    return value.intValue();
                }
                return value;
            } catch (NumberFormatException e) {
                pos = start;
                throw error();
            }
        }

        /** A quoted string; the quote doubled inside stands for itself. */
        private String string(char quote) {
            StringBuilder sb = new StringBuilder();
            int i = pos + 1;
            while (i < s.length()) {
                char ch = s.charAt(i++);
                if (ch != quote) {
                    sb.append(ch);
                } else if (i < s.length() && s.charAt(i) == quote) {
                    sb.append(quote);
                    i++;
                } else {
                    pos = i;
                    return sb.toString();
                }
            }
            throw error();
        }

        private Supplier<Object> call(String name) {
            List<Supplier<Object>> args = new ArrayList<>();
            if (!eat(")")) {
                do {
                    args.add(comparison());
                } while (eat(","));
                expect(")");
            }
            for (UDFunction udf : udfs) {
                if (udf.getName().equalsIgnoreCase(name)) {
                    return () -> udf.call(values(args));
                }
            }
            String upper = name.toUpperCase(Locale.ROOT);
            if (IF.equals(upper)) {
                if (args.size() < 2 || args.size() > 3) {
                    throw new IllegalArgumentException("IF takes 2 or 3 arguments");
                }
                return () -> truth(args.get(0).get()) ? args.get(1).get()
                        : args.size() == 3 ? args.get(2).get() : Boolean.FALSE;
            }
            Function<Object[], Object> builtIn = BUILT_INS.get(upper);
            if (builtIn == null) {
                throw new IllegalArgumentException("Unknown function: " + name);
            }
            return () -> builtIn.apply(values(args));
        }

        private Object[] values(List<Supplier<Object>> args) {
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = args.get(i).get();
            }
            return values;
        }

        private boolean eat(String token) {
            skipBlanks();
            if (s.startsWith(token, pos)) {
                pos += token.length();
                return true;
            }
            return false;
        }

        private void expect(String token) {
            if (!eat(token)) {
                throw error();
            }
        }

        void skipBlanks() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        IllegalArgumentException error() {
            return new IllegalArgumentException("Cannot parse formula " + s + " at position " + pos);
        }

        private static boolean isNameChar(char c) {
            return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '.';
        }
    }

    private static Object compareResult(String op, int cmp) {
        switch (op) {
            case "<":
                return cmp < 0;
            case ">":
                return cmp > 0;
            case "<=":
                return cmp <= 0;
            case ">=":
                return cmp >= 0;
            case "<>":
            case "!=":
                return cmp != 0;
            default:
                return cmp == 0;
        }
    }

    /** Numbers (and numeric text beside a number) compare by value, the rest as text. */
    private static int compare(Object a, Object b) {
        BigDecimal na = numOrNull(a);
        BigDecimal nb = numOrNull(b);
        if (na != null && nb != null && (a instanceof Number || b instanceof Number)) {
            return na.compareTo(nb);
        }
        return text(a).compareTo(text(b));
    }

    private static boolean truth(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return num(value).signum() != 0;
        }
        throw new IllegalArgumentException("Condition is not a boolean: " + value);
    }

    /** A gather function without arguments fails with the message "0", which callers read as "empty gather". */
    private static Object[] nonEmpty(Object[] args) {
        if (args.length == 0) {
            throw new IllegalArgumentException("0");
        }
        return args;
    }

    /** Folds the arguments as numbers. */
    private static BigDecimal gather(Object[] args, BinaryOperator<BigDecimal> op) {
        BigDecimal result = num(nonEmpty(args)[0]);
        for (int i = 1; i < args.length; i++) {
            result = op.apply(result, num(args[i]));
        }
        return result;
    }

    private static BigDecimal divide(BigDecimal a, BigDecimal b) {
        if (b.signum() == 0) {
            throw new ArithmeticException("Division by zero");
        }
        return a.divide(b, MathContext.DECIMAL128);
    }

    private static Object[] arg(Object[] args, int min, int max, String name) {
        if (args.length < min || args.length > max) {
            throw new IllegalArgumentException(name + " takes " + (min == max ? "" + min : min + " to " + max)
                    + " arguments, got " + args.length);
        }
        return args;
    }

    private static BigDecimal dateDif(Object[] a) {
        LocalDateTime start = toDateTime(a[0]);
        LocalDateTime end = toDateTime(a[1]);
        String unit = text(a[2]).toUpperCase(Locale.ROOT);
        ChronoUnit chronoUnit = "Y".equals(unit) ? ChronoUnit.YEARS : "M".equals(unit) ? ChronoUnit.MONTHS
                : "D".equals(unit) ? ChronoUnit.DAYS : null;
        if (chronoUnit == null) {
            throw new IllegalArgumentException("DATEDIF unit must be Y, M or D: " + unit);
        }
        return BigDecimal.valueOf(chronoUnit.between(start.toLocalDate(), end.toLocalDate()));
    }

    /** SUBSTRING(text, start_num from 1[, num_chars]); the end is clipped to the text. */
    private static String substring(Object[] a) {
        String str = text(a[0]);
        int start = num(a[1]).intValue();
        if (start < 1 || start > Math.max(1, str.length())) {
            throw new StringIndexOutOfBoundsException("String index out of range: " + start);
        }
        int end = a.length == 3 ? Math.min(str.length(), start - 1 + Math.max(0, num(a[2]).intValue())) : str.length();
        return str.substring(start - 1, end);
    }

    /** A Date or LocalDate(Time), or text "yyyy-MM-dd[ HH:mm:ss]". */
    private static LocalDateTime toDateTime(Object value) {
        if (value instanceof Date) {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(((Date) value).getTime()), ZoneId.systemDefault());
        }
        if (value instanceof LocalDateTime) {
            return (LocalDateTime) value;
        }
        if (value instanceof LocalDate) {
            return ((LocalDate) value).atStartOfDay();
        }
        String str = text(value).trim();
        try {
            return str.length() > 10 ? LocalDateTime.parse(str.replace(' ', 'T')) : LocalDate.parse(str).atStartOfDay();
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Illegal date string: " + str);
        }
    }

    private static BigDecimal num(Object value) {
        BigDecimal n = numOrNull(value);
        if (n == null) {
            throw new IllegalArgumentException("Not a number: " + value);
        }
        return n;
    }

    /** The value as a number: blank counts as 0, non-numeric text and other objects give null. */
    private static BigDecimal numOrNull(Object value) {
        if (value == null || "".equals(value)) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Integer || value instanceof Long) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        try {
            return value instanceof Number || value instanceof String ? new BigDecimal(value.toString().trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(Object value) {
        if (value == null) {
            return "";
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }
}
