// Stand-in for the platform: the filter values of a report query.
package kd.bos.mvc.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.report.FilterItemInfo;

/**
 * The filter items (property name and value) a report was queried with.
 */
public class FilterInfo {

    private final List<FilterItemInfo> filterItems = new ArrayList<>();

    /** Returns the filter items (a live list the host adds to). */
    public List<FilterItemInfo> getFilterItems() {
        return filterItems;
    }
}
