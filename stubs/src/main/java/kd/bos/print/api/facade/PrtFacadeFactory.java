// Stand-in for the print API: registry of the print service facades (none registered).
package kd.bos.print.api.facade;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered facades: none here.
 */
public class PrtFacadeFactory {

    private PrtFacadeFactory() {
    }

    /** Registered service facades (a copy). */
    public static List<IPrintServiceFacade> getAllPrtServiceFacades() {
        return new ArrayList<>();
    }

    /** Registered data source facades (a copy). */
    public static List<IPrtDataSourceFacade> getAllPrtDataSourceFacades() {
        return new ArrayList<>();
    }
}
