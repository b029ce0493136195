// Stand-in for the print API: registry of test hooks (none registered).
package kd.bos.print.api.facade;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered test hooks: none here.
 */
public class PrtUnitTestFacadeFactory {

    private PrtUnitTestFacadeFactory() {
    }

    /** Registered test hooks (a copy). */
    public static List<IPrtUnitTestFacade> getUnitTestFacades() {
        return new ArrayList<>();
    }
}
