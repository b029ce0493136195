// Stand-in for the platform: the query parameter of a report (its filter).
package kd.bos.mvc.report;

/**
 * The parameter a report was queried with.
 */
public class ReportQueryParam {

    private final FilterInfo filter = new FilterInfo();

    /** Returns the filter. */
    public FilterInfo getFilter() {
        return filter;
    }
}
