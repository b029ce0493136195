// Stand-in for the print API: print limits read from the tenant's settings.
package kd.bos.print.api.utils;

import org.apache.commons.lang3.StringUtils;

import kd.bos.context.RequestContext;
import kd.bos.print.api.PrintWork;
import kd.bos.session.SystemPropertyUtils;

/**
 * Print limits. Each is a tenant setting (SystemPropertyUtils) with a default when unset.
 */
public class ConfigConstUtil {

    /** Setting: most pages one print may produce. */
    public static final String PAGE_LIMIT = "PrintPageLimit";
    /** Setting (and extParam key of a PrintWork): most rows a related data source may load. */
    public static final String REF_QUERY_COUNT = "PrintRefQueryCount";

    private static final int DEFAULT_PAGE_LIMIT = 5000;
    private static final int DEFAULT_REF_QUERY_COUNT = 10000;

    private ConfigConstUtil() {
    }

    /**
     * Most pages one print may produce (setting PrintPageLimit, default 5000).
     */
    public static int getPageLimit() {
        return tenantInt(PAGE_LIMIT, DEFAULT_PAGE_LIMIT);
    }

    /**
     * Most rows a related data source may load (setting PrintRefQueryCount, default 10000).
     */
    public static int getRefQueryCount() {
        return tenantInt(REF_QUERY_COUNT, DEFAULT_REF_QUERY_COUNT);
    }

    /**
     * The work's own limit (extParam "PrintRefQueryCount") when it sets one, else getRefQueryCount().
     */
    public static int getRefQueryCount(PrintWork work) {
        Object own = work.getExtParam() == null ? null : work.getExtParam().get(REF_QUERY_COUNT);
        if (own != null && StringUtils.isNotBlank(own.toString())) {
            return Integer.parseInt(own.toString().trim());
        }
        return getRefQueryCount();
    }

    private static int tenantInt(String key, int defaultValue) {
        String value = SystemPropertyUtils.getProptyByTenant(key, RequestContext.get().getTenantId());
        return StringUtils.isBlank(value) ? defaultValue : Integer.parseInt(value.trim());
    }
}
