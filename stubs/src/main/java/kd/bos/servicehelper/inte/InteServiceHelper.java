// Stand-in for the platform: user format objects (none set) and the tenant's default language.
package kd.bos.servicehelper.inte;

import kd.bos.context.RequestContext;
import kd.bos.entity.format.FormatObject;
import kd.bos.lang.Lang;
import kd.bos.session.SystemPropertyUtils;

/**
 * Internationalisation lookups: each user's format object and the default language
 * (setting "inte.defaultLang" of the tenant, else zh_CN).
 */
public class InteServiceHelper {

    private InteServiceHelper() {
    }

    /** Returns the user's format object: null, as none is set here. */
    public static FormatObject getUserFormat(Long userId) {
        return null;
    }

    /** Returns the default language code of the current tenant. */
    public static String getDefaultLangNumber() {
        String lang = SystemPropertyUtils.getProptyByTenant("inte.defaultLang", RequestContext.get().getTenantId());
        return lang != null ? lang : Lang.zh_CN.toString();
    }
}
