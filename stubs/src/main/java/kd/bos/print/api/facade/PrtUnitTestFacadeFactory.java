// Stand-in for the print API: registry of test hooks (none registered by default).
package kd.bos.print.api.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test hooks the host registered, in registration order.
 */
public class PrtUnitTestFacadeFactory {

    private static final List<IPrtUnitTestFacade> FACADES = new CopyOnWriteArrayList<>();

    private PrtUnitTestFacadeFactory() {
    }

    /** Registered test hooks (a copy). */
    public static List<IPrtUnitTestFacade> getUnitTestFacades() {
        return new ArrayList<>(FACADES);
    }

    /** Host: registers a test hook. */
    public static void register(IPrtUnitTestFacade facade) {
        FACADES.add(facade);
    }

    /** Host: removes every test hook. */
    public static void clear() {
        FACADES.clear();
    }
}
