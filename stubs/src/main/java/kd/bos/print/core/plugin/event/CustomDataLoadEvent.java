// Stand-in for the print engine: event asking plug-ins for the rows of a custom data source.
package kd.bos.print.core.plugin.event;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.CustomDataSource;

/**
 * Asks for the rows of a custom data source; plug-ins add them to getCustomDataRows().
 */
public class CustomDataLoadEvent {

    private final CustomDataSource dataSource;
    private final List<DataRowSet> customDataRows = new ArrayList<>();

    /**
     * The event for the custom data source.
     */
    public CustomDataLoadEvent(CustomDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The custom data source (form, bill pk, page).
     */
    public CustomDataSource getDataSource() {
        return dataSource;
    }

    /**
     * The rows given so far (a live list to add to).
     */
    public List<DataRowSet> getCustomDataRows() {
        return customDataRows;
    }
}
