// Stand-in for the print engine: the data provider interface the engine loads data sources through.
package kd.bos.print.core.data;

import java.util.List;

import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.plugin.PrintPluginProxy;

/**
 * Loads the rows of a data source.
 */
public interface IPrintDataProvider {

    /**
     * The rows of the data source (with its filter as set by the engine).
     */
    List<DataRowSet> getData(PrtDataSource dataSource);

    /**
     * Sets the template's plug-ins, which see the data as it is loaded.
     */
    void setPluginProxy(PrintPluginProxy proxy);
}
