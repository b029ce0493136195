// Stand-in for the print engine: event fired before a data source is loaded (a plug-in may cancel and give rows).
package kd.bos.print.core.plugin.event;

import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.PrtDataSource;

/**
 * Before a data source is loaded: a plug-in may cancel the load and put the rows to use instead.
 */
public class BeforeLoadDataEvent {

    private final PrtDataSource dataSource;
    private final List<DataRowSet> dataRowSets;
    private boolean cancleLoadData;

    /**
     * The event for the data source, with the list a plug-in may fill.
     */
    public BeforeLoadDataEvent(PrtDataSource dataSource, List<DataRowSet> dataRowSets) {
        this.dataSource = dataSource;
        this.dataRowSets = dataRowSets;
    }

    /**
     * The data source about to be loaded.
     */
    public PrtDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Rows used when the load is cancelled.
     */
    public List<DataRowSet> getDataRowSets() {
        return dataRowSets;
    }

    /**
     * Whether the load is cancelled.
     */
    public boolean isCancleLoadData() {
        return cancleLoadData;
    }

    /**
     * Cancels (or not) the load.
     */
    public void setCancleLoadData(boolean cancleLoadData) {
        this.cancleLoadData = cancleLoadData;
    }
}
