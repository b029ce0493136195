// Stand-in for the platform: user format objects the host sets, and the tenant's default language.
package kd.bos.servicehelper.inte;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.entity.format.FormatObject;
import kd.bos.lang.Lang;
import kd.bos.session.SystemPropertyUtils;

/**
 * Internationalisation lookups: each user's format object and the default language
 * (setting "inte.defaultLang" of the tenant, else zh_CN).
 */
public class InteServiceHelper {

    private static final Map<Long, FormatObject> USER_FORMATS = new ConcurrentHashMap<>();

    private InteServiceHelper() {
    }

    /** Returns the user's format object, or null when the host set none. */
    public static FormatObject getUserFormat(Long userId) {
        return userId == null ? null : USER_FORMATS.get(userId);
    }

    /** Host: sets the user's format object. */
    public static void setUserFormat(long userId, FormatObject format) {
        USER_FORMATS.put(userId, format);
    }

    /** Returns the default language code of the current tenant. */
    public static String getDefaultLangNumber() {
        String lang = SystemPropertyUtils.getProptyByTenant("inte.defaultLang", RequestContext.get().getTenantId());
        return lang != null ? lang : Lang.zh_CN.toString();
    }
}
