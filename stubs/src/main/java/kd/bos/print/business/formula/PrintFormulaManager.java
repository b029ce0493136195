// Stand-in for the print platform: the registry of print formula functions and their gather labels.
package kd.bos.print.business.formula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.formula.FormulaEngine;
import kd.bos.print.api.facade.param.IPrintUDFunction;
import kd.bos.print.api.facade.param.PrintFunctionType;

/**
 * Keeps the print user functions and, for every known function name (the engine's built-ins and
 * the registered functions), a lookup entry: the lower-case name reversed followed by a label
 * ('0' normal, '1' gather, '2' gather-if), filed under the index of the name's last character.
 */
public final class PrintFormulaManager {

    private static final PrintFormulaManager INSTANCE = new PrintFormulaManager();

    /** Index of '_' in the lookup table; 'a'..'z' take 0..25. */
    private static final int UNDERLINE_INDEX = 26;

    private final Map<String, IPrintUDFunction> udFunctions = new LinkedHashMap<>();

    /** Upper-case name to label. */
    private final Map<String, Character> labels = new HashMap<>();

    private final List<List<char[]>> revFuns = new ArrayList<>();

    private PrintFormulaManager() {
        for (String name : FormulaEngine.getFunctionNames()) {
            labels.put(name, FormulaEngine.GATHER_FUNCTIONS.contains(name) ? '1' : '0');
        }
        rebuild();
    }

    /** The one manager. */
    public static PrintFormulaManager getInstance() {
        return INSTANCE;
    }

    /** Registers print functions (a later one replaces an earlier one of the same name). */
    public synchronized void initPrintFormulaFunction(List<IPrintUDFunction> functions) {
        for (IPrintUDFunction function : functions) {
            String name = function.getName().toUpperCase(Locale.ROOT);
            udFunctions.put(name, function);
            labels.put(name, function.getFunctionType() == PrintFunctionType.GATHER_IF ? '2' : '0');
        }
        rebuild();
    }

    /** The registered print functions, in registration order. */
    public synchronized List<IPrintUDFunction> getUdFunctions() {
        return new ArrayList<>(udFunctions.values());
    }

    /** Lookup index of a lower-case character, or -1 when no name can end with it. */
    public int charToIndex(char c) {
        if (c >= 'a' && c <= 'z') {
            return c - 'a';
        }
        return c == '_' ? UNDERLINE_INDEX : -1;
    }

    /** Entries of the names whose last character has this index, or null when there are none. */
    public synchronized char[][] getRevFun(int index) {
        if (index < 0 || index >= revFuns.size() || revFuns.get(index).isEmpty()) {
            return null;
        }
        return revFuns.get(index).toArray(new char[0][]);
    }

    private void rebuild() {
        revFuns.clear();
        for (int i = 0; i <= UNDERLINE_INDEX; i++) {
            revFuns.add(new ArrayList<>());
        }
        labels.forEach((name, label) -> {
            String lower = name.toLowerCase(Locale.ROOT);
            int index = charToIndex(lower.charAt(lower.length() - 1));
            if (index >= 0) {
                revFuns.get(index).add((new StringBuilder(lower).reverse().toString() + label).toCharArray());
            }
        });
    }
}
