/*
 * Runs formulas through the print formula parsers and checks the text each one returns. A formula
 * is passed as a list of pieces in formula-text order: strings are literal formula text, and the
 * maps built by field, qty and amount are field references. run evaluates the list with
 * PrintFormulaExecute. check sends it to PrintFormulaValidate, and checkError expects that
 * validator to throw KDBizException and returns the exception's message. Every test calls
 * DemoHost.start before it evaluates anything.
 */
package kd.bos.print.service.formula;

import static kd.bos.print.service.FormulaResolutionTest.field;
import static kd.bos.print.service.FormulaResolutionTest.qty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.example.DemoHost;

/**
 * Rules of the formula parsers: gather and gather-if expansion over entry rows, the validator's
 * error messages, the print functions and the quoting and splitting of formula texts.
 */
class PrintFormulaRulesTest {

    /**
     * A "_enter_" piece separates two formulas, and their results are joined by the platform line
     * separator, so expected texts are built with this constant.
     */
    private static final String NL = System.lineSeparator();

    /**
     * Builds a one-row decimal reference to demo_bill.amount. The value goes through new
     * BigDecimal, so a non-numeric string throws here before any parsing starts.
     */
    private static Map<String, Object> amount(String value) {
        return field("demo_bill", "amount", "Amount", new DecimalField(new BigDecimal(value)));
    }

    private static String run(Object... items) {
        // Copies the pieces into an ArrayList so executeExp gets a growable list instead of the
        // fixed-size view from Arrays.asList.
        return new PrintFormulaExecute().executeExp(new ArrayList<>(Arrays.asList(items)));
    }

    private static String check(Object... items) {
        return new PrintFormulaValidate().executeExp(new ArrayList<>(Arrays.asList(items)));
    }

    private static String checkError(Object... items) {
        // Fails the test if check returns normally instead of throwing KDBizException.
        return assertThrows(KDBizException.class, () -> check(items)).getMessage();
    }

    @Test
    void gatherExpandsOneVariablePerRow() {
        DemoHost.start();
        // Each of the three rows becomes its own argument, so SUM gives 3+4+5 = 12.
        assertEquals("12", run("SUM(", qty("3", "4", "5"), ")"));
        // MIN over 3, 4 and 5 gives 3, MAX over 1 and 2 gives 2, and 3+2-2 = 3.
        assertEquals("3", run("MIN(", qty("3", "4", "5"), ")+MAX(", qty("1", "2"), ")-2"));
        // Outside a gather function only the first row counts.
        assertEquals("4", run("", qty("3", "4", "5"), "+1"));
    }

    @Test
    void gatherIfAddsOneCopyPerRow() {
        DemoHost.start();
        // Only the rows 4 and 5 pass the condition >3, so sumif gives 4+5 = 9 and countif gives 2.
        assertEquals("9", run("sumif(", qty("3", "4", "5"), ">3,", qty("3", "4", "5"), ")"));
        assertEquals("2", run("countif(", qty("3", "4", "5"), ">3,", qty("3", "4", "5"), ")"));
        // Parentheses in the condition are balanced before the function closes.
        assertEquals("19", run("10+sumif((", qty("3", "4", "5"), ")>3,", qty("3", "4", "5"), ")"));
    }

    @Test
    void validatorErrorMessages() {
        DemoHost.start();
        // NUMBERUPPER is given two arguments here, but it needs three.
        assertEquals("NUMBERUPPER函数需要3个参数,格式：NUMBERUPPER(<数字>,<货币符号>,<金额大写的类型>)。",
                checkError("NUMBERUPPER(", amount("1"), ",\"CNY\")"));
        // The first argument is a bare field reference, not a comparison.
        assertEquals("sumif函数第一个参数必须为条件表达式。", checkError("sumif(", qty("1"), ",", qty("1"), ")"));
        // SUM is nested inside the condition of sumif, which the validator refuses.
        assertEquals("不支持嵌套集合函数。", checkError("sumif(SUM(", qty("1"), ")>1,", qty("1"), ")"));
        // There is no comma between the two field references.
        assertEquals("集合函数中参数之间需以逗号相隔。", checkError("SUM(", qty("1"), qty("1"), ")"));
        // A trailing comma followed by nothing gets the validator's generic tips message.
        assertEquals(PrintFormulaValidate.getExceptionTips(), checkError("SUM(", qty("1"), ",)"));
        // Dividing by zero surfaces as the ArithmeticException's text in the message.
        assertEquals("java.lang.ArithmeticException: Division by zero", checkError("", amount("5"), "/0"));
        // Evaluating leaves a failing formula out and goes on with the next one.
        assertEquals("a" + NL, run("\"a\"", "_enter_", "", amount("5"), "/0"));
    }

    @Test
    void printFunctions() {
        DemoHost.start();
        // No print language in the context: type 1 falls back to simplified Chinese.
        assertEquals("壹仟贰佰叁拾肆元伍角整", run("NUMBERUPPER(1234.5,\"\",1)"));
        // With type 1, the currency "CNY" gives the same words as an empty currency.
        assertEquals("壹仟贰佰叁拾肆元伍角整", run("NUMBERUPPER(1234.5,\"CNY\",1)"));
        assertEquals("ONE THOUSAND TWO HUNDRED THIRTY-FOUR AND CENTS FIFTY ONLY", run("NUMBERUPPER(1234.5,\"USD\",2)"));
        // The trailing 5 of 2.675 rounds up, giving 2.68.
        assertEquals("2.68", run("ROUNDTODECIMALS(2.675,2)"));
        // After trimming, 1000 still formats as "1,000", and ROUNDTODECIMALS pads 100 back to
        // "100.00". The two results are joined by & around the literal "|".
        assertEquals("1,000|100.00", run("FORMATTHOUSANDS(TRIMTRAILINGZEROS(1000))&\"|\"&ROUNDTODECIMALS(TRIMTRAILINGZEROS(100),2)"));
        // Called directly, the function turns BigDecimal 100.00 into plain "100", not exponent
        // notation.
        assertEquals("100", AbstractPrintFormulaParser.TRIMTRAILINGZEROS.call(new BigDecimal("100.00")).toString());
        // A print language in the platform's "en_US" form picks English words for type 1 too.
        ExecuteContext.get().setLang("en_US");
        try {
            String words = "ONE THOUSAND TWO HUNDRED THIRTY-FOUR AND CENTS FIFTY ONLY";
            // With the language set to en_US, both the empty currency and "CNY" give the English
            // words.
            assertEquals(words + "|" + words, run("NUMBERUPPER(1234.5,\"\",1)&\"|\"&NUMBERUPPER(1234.5,\"CNY\",1)"));
        } finally {
            // The language is reset in finally, so a failed assertion does not leave en_US in the
            // context for later formulas.
            ExecuteContext.get().setLang(null);
        }
    }

    /** "&" joins pieces like the other operators; an apostrophe in a string opens no quote. */
    @Test
    void ampersandAndApostropheInFormulaText() {
        DemoHost.start();
        // A string literal is joined with the field value 5.
        assertEquals("a5", run("\"a\"&", amount("5")));
        // The validator also returns a result text when the formula is valid.
        assertEquals("2147483647元", check("", amount("5"), "&\"元\""));
        // The apostrophe inside the double-quoted "it's" does not open a quote. "_enter_" splits
        // the input into two formulas: IF gives it's, and SUM over 3 and 4 gives 7.
        assertEquals("it's" + NL + "7", run("IF(", amount("5"), ">0,\"it's\",\"no\")", "_enter_", "SUM(", qty("3", "4"), ")"));
    }
}
