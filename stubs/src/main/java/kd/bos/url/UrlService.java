// Stand-in for the platform: the public address of the web context, from the setting "domain.contextUrl".
package kd.bos.url;

import kd.bos.context.RequestContext;
import kd.bos.session.SystemPropertyUtils;

/**
 * URL lookups.
 */
public class UrlService {

    private UrlService() {
    }

    /** Returns the domain context URL of the current tenant (setting "domain.contextUrl"), or "" when not set. */
    public static String getDomainContextUrl() {
        String url = SystemPropertyUtils.getProptyByTenant("domain.contextUrl", RequestContext.get().getTenantId());
        return url != null ? url : "";
    }
}
