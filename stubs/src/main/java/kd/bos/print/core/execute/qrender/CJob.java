// Stand-in for the print engine: a job handed to the client service (carries one rendered page).
package kd.bos.print.core.execute.qrender;

/**
 * What the engine hands to the client service for one page.
 */
public class CJob {

    private final CPaper info;

    /**
     * A job for the page.
     */
    public CJob(CPaper info) {
        this.info = info;
    }

    /**
     * The page.
     */
    public CPaper getInfo() {
        return info;
    }
}
