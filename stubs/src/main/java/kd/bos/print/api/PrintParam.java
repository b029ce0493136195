// Stand-in for the print API: a print work with a number of copies.
package kd.bos.print.api;

/**
 * A print work that prints each page a number of times (client printing).
 */
public class PrintParam extends PrintWork {

    private int copyNum;

    /** Number of copies. */
    public int getCopyNum() {
        return copyNum;
    }

    /** Sets the number of copies. */
    public void setCopyNum(int copyNum) {
        this.copyNum = copyNum;
    }
}
