// Stand-in for the platform: access to the shared platform services (cache, deployed apps, i18n, privacy, base data versions).
package kd.bos.svc.acl;

import kd.bos.cache.CacheFactory;
import kd.bos.service.ServiceFactory;
import kd.bos.svc.acl.i18n.I18nService;

/**
 * Entry point to the shared services the print service uses.
 */
public class AclAdapter {

    private static final DeployedAppLookup APP_LOOKUP = new DeployedAppLookup();
    private static final PrivacyCenterService PRIVACY_CENTER = new PrivacyCenterService();
    private static final BasedataVersionService BASEDATA_VERSIONS = new BasedataVersionService();

    private AclAdapter() {
    }

    /** Returns the common cache factory. */
    public static CacheFactory getCacheService() {
        return CacheFactory.getCommonCacheFactory();
    }

    /** Returns the lookup of deployed applications. */
    public static DeployedAppLookup getAclServiceLookup() {
        return APP_LOOKUP;
    }

    /** Returns the i18n service registered in ServiceFactory (default: DefaultI18nService). */
    public static I18nService getI18nService() {
        return ServiceFactory.getService(I18nService.class);
    }

    /** Returns the privacy masking service. */
    public static PrivacyCenterService getPrivacyCenterService() {
        return PRIVACY_CENTER;
    }

    /** Returns the base data version service. */
    public static BasedataVersionService getBasedataVersionService() {
        return BASEDATA_VERSIONS;
    }
}
