/*
 * Gives a CUSTOM data source its rows by asking the template's print plug-ins through the plug-in
 * proxy. getData skips the load events of the base class, because the provider that delegates here
 * fires them already.
 */
package kd.bos.print.service.dataprovider;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.CustomDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.plugin.PrintPluginProxy;

/**
 * Rows of a CUSTOM data source: the template's print plug-ins give them through the plug-in proxy.
 */
public class CustomDataProvider extends BaseDataProvider {

    /**
     * The rows the plug-ins give for the custom data source; empty without plug-ins. The provider
     * that delegates here already fires the before/after load events around this call, so they
     * are not fired a second time.
     */
    @Override
    public List getData(PrtDataSource dataSource) {
        return queryDateRowSets(dataSource);
    }

    @Override
    protected List<DataRowSet> queryDateRowSets(PrtDataSource dataSource) {
        PrintPluginProxy proxy = getPluginProxy();
        // With no proxy, or with a source that is not a CustomDataSource, the result is an empty
        // list rather than null.
        if (proxy == null || !(dataSource instanceof CustomDataSource)) {
            return new ArrayList<>(0);
        }
        // The plug-ins' result is copied into a new list, so the caller's list is not the one the
        // plug-ins returned.
        return new ArrayList<>(proxy.fireLoadCustomData((CustomDataSource) dataSource));
    }
}
