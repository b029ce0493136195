// Stand-in for the print engine: a data source over a form's entity (its filter, children and entity types).
package kd.bos.print.core.data.datasource;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.orm.query.QFilter;

/**
 * A data source over the entity of a form: its rows are the form's objects that pass the filter;
 * entries and sub-entries are child data sources.
 */
public class FormDataSource extends PrtDataSource {

    private final String formId;
    private MainEntityType mainEntityType;
    private final List<PrtDataSource> childrenDs = new ArrayList<>();
    private QFilter qFilter;
    private FilterCondition filterCondition;

    /**
     * A data source named dsName of the type over the form's entity.
     */
    public FormDataSource(String dsName, DsType dsType, String formId) {
        super(dsName, dsType);
        this.formId = formId;
    }

    /**
     * Id of the form.
     */
    public String getFormId() {
        return formId;
    }

    /**
     * Entity type of the form, from the metadata cache (looked up once).
     */
    public MainEntityType getMainEntityType() {
        if (mainEntityType == null) {
            mainEntityType = EntityMetadataCache.getDataEntityType(formId);
        }
        return mainEntityType;
    }

    /**
     * The entity (head, entry or sub-entry) named by the last segment of the key, or null.
     */
    public EntityType getEntityType(String key) {
        return getMainEntityType().getAllEntities().get(key.substring(key.lastIndexOf('.') + 1));
    }

    /**
     * Entry and sub-entry data sources of this form (a live list).
     */
    public List<PrtDataSource> getChildrenDs() {
        return childrenDs;
    }

    /**
     * Adds a child data source.
     */
    public void addChildDs(PrtDataSource child) {
        childrenDs.add(child);
    }

    /**
     * Filter selecting the rows to load, or null (nothing is loaded).
     */
    public QFilter getQFilter() {
        return qFilter;
    }

    /**
     * Sets the filter selecting the rows to load.
     */
    public void setQFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    /**
     * Extra condition from the template, or null.
     */
    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    /**
     * Sets the extra condition.
     */
    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }
}
