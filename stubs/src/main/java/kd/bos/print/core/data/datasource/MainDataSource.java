// Stand-in for the print engine: the main data source of a template (the printed bills, related sources, entry filter).
package kd.bos.print.core.data.datasource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data source of the printed bills: the pk order rows are sorted in, the entry rows to keep
 * and the related data sources joined to it.
 */
public class MainDataSource extends FormDataSource {

    private String pageId;
    private List<Object> sortPKIds = new ArrayList<>();
    private final Map<String, Set<String>> entryPkMap = new HashMap<>();
    private final List<RefDataSource> refDs = new ArrayList<>();

    /**
     * The main data source named dsName of the type over the form.
     */
    public MainDataSource(String dsName, DsType dsType, String formId) {
        super(dsName, dsType, formId);
    }

    /**
     * Page the print was started from.
     */
    public String getPageId() {
        return pageId;
    }

    /**
     * Sets the page id.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Pk ids in the order the rows are printed.
     */
    public List<Object> getSortPKIds() {
        return sortPKIds;
    }

    /**
     * Sets the pk order.
     */
    public void setSortPKIds(List<Object> sortPKIds) {
        this.sortPKIds = sortPKIds;
    }

    /**
     * "entryName.billId" -> ids of the entry rows to print; entries without a key print every row.
     */
    public Map<String, Set<String>> getEntryPkMap() {
        return entryPkMap;
    }

    /**
     * Joins a related data source to this one.
     */
    public void addRefDs(RefDataSource ds) {
        refDs.add(ds);
    }

    /**
     * The related data sources.
     */
    public List<RefDataSource> getRefDs() {
        return refDs;
    }
}
