// Stand-in for the print engine: event fired after a data source is loaded (a plug-in may change the rows).
package kd.bos.print.core.plugin.event;

import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.PrtDataSource;

/**
 * After a data source is loaded: the rows, which a plug-in may change or replace.
 */
public class AfterLoadDataEvent {

    private final List<DataRowSet> dataRowSets;

    /**
     * The event for the data source and its loaded rows.
     */
    public AfterLoadDataEvent(PrtDataSource dataSource, List<DataRowSet> dataRowSets) {
        this.dataRowSets = dataRowSets;
    }

    /**
     * The loaded rows.
     */
    public List<DataRowSet> getDataRowSets() {
        return dataRowSets;
    }
}
