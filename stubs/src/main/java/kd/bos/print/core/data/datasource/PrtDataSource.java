// Stand-in for the print engine: a data source of a template (name, type, queried fields, grid filters and sorts).
package kd.bos.print.core.data.datasource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import kd.bos.print.core.data.datasource.prop.Condition;
import kd.bos.print.core.data.datasource.prop.SortField;

/**
 * A data source the template's controls bind to: the fields to query and, per grid, the
 * conditions and sort fields its rows are shown with.
 */
public class PrtDataSource {

    private final String dsName;
    private final DsType dsType;
    private List<String> queryField = new ArrayList<>();
    private boolean mergePrint;
    private final Map<String, List<Condition>> conditionMap = new HashMap<>();
    private final Map<String, List<SortField>> sortFieldMap = new HashMap<>();

    /**
     * A data source of that name (e.g. "bill" or "bill.entryentity") and type.
     */
    public PrtDataSource(String dsName, DsType dsType) {
        this.dsName = dsName;
        this.dsType = dsType;
    }

    /**
     * Name of the data source.
     */
    public String getDsName() {
        return dsName;
    }

    /**
     * Type of the data source.
     */
    public DsType getDsType() {
        return dsType;
    }

    /**
     * The fields to query (a live list).
     */
    public List<String> getQueryField() {
        return queryField;
    }

    /**
     * Replaces the fields to query.
     */
    public void setQueryField(List<String> queryField) {
        this.queryField = queryField;
    }

    /**
     * Adds a field to query; blank and repeated fields are skipped.
     */
    public void addField(String field) {
        if (StringUtils.isNotBlank(field) && !queryField.contains(field)) {
            queryField.add(field);
        }
    }

    /**
     * Whether the rows of several bills are printed merged.
     */
    public boolean isMergePrint() {
        return mergePrint;
    }

    /**
     * Sets merge printing.
     */
    public void setMergePrint(boolean mergePrint) {
        this.mergePrint = mergePrint;
    }

    /**
     * Sets the conditions a grid shows this data source's rows with.
     */
    public void putConditionList(String gridKey, List<Condition> conditions) {
        conditionMap.put(gridKey, conditions);
    }

    /**
     * The conditions of the grid, or null.
     */
    public List<Condition> getConditionList(String gridKey) {
        return conditionMap.get(gridKey);
    }

    /**
     * The sort fields of the grid, or null.
     */
    public List<SortField> getSortFields(String gridKey) {
        return sortFieldMap.get(gridKey);
    }

    /**
     * Sets the sort fields of the grid.
     */
    public void setSortFields(String gridKey, List<SortField> sortFields) {
        sortFieldMap.put(gridKey, sortFields);
    }
}
