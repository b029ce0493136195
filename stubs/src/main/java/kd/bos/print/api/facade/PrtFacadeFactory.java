// Stand-in for the print API: registry of the print service facades (none registered by default).
package kd.bos.print.api.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The facades the host registered, in registration order.
 */
public class PrtFacadeFactory {

    private static final List<IPrintServiceFacade> SERVICE_FACADES = new CopyOnWriteArrayList<>();
    private static final List<IPrtDataSourceFacade> DATA_SOURCE_FACADES = new CopyOnWriteArrayList<>();

    private PrtFacadeFactory() {
    }

    /** Registered service facades (a copy). */
    public static List<IPrintServiceFacade> getAllPrtServiceFacades() {
        return new ArrayList<>(SERVICE_FACADES);
    }

    /** Registered data source facades (a copy). */
    public static List<IPrtDataSourceFacade> getAllPrtDataSourceFacades() {
        return new ArrayList<>(DATA_SOURCE_FACADES);
    }

    /** Host: registers a service facade. */
    public static void register(IPrintServiceFacade facade) {
        SERVICE_FACADES.add(facade);
    }

    /** Host: registers a data source facade. */
    public static void register(IPrtDataSourceFacade facade) {
        DATA_SOURCE_FACADES.add(facade);
    }

    /** Host: removes every registered facade. */
    public static void clear() {
        SERVICE_FACADES.clear();
        DATA_SOURCE_FACADES.clear();
    }
}
