/*
 * Supplies print code with the current user's identity from the request context and with the
 * user's print settings and date, time, currency and number formats. Format lookups are made on
 * first use and kept in instance fields, and getProvider returns a new instance on each call, so
 * these cached values last only as long as one provider.
 */
package kd.bos.print.service.provider;

import java.util.Collections;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.format.CurrencyFormatObject;
import kd.bos.entity.format.DateFormatObject;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.format.NumberFormatObject;
import kd.bos.inte.api.IInteService;
import kd.bos.print.core.service.IUserService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

public class UserServiceProvider implements IUserService {
    /**
     * Static, so one service instance is shared by every provider.
     */
    private static IInteService inteService = ServiceFactory.getService(IInteService.class);

    public static UserServiceProvider getProvider() {
        return new UserServiceProvider();
    }

    private static final String CFG_SUFFIX = "_printsetting";
    // 用户相关格式信息
    private Map<String, String> timeFormat = null;
    private String dateFormatStr = null;
    private CurrencyFormatObject currencyFormat = null;
    private NumberFormatObject numberFormat = null;
    private DateFormatObject dateFormat = null;

    /**
     * 获取租户ID
     */
    public String getTenantId() {
        return RequestContext.get().getTenantId();
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        return RequestContext.get().getUserName();
    }

    /**
     * 获取用户ID
     */
    public String getUserId() {
        return RequestContext.get().getUserId();
    }

    /**
     * 获取组织ID
     */
    public String getOrgId() {
        return String.valueOf(RequestContext.get().getOrgId());
    }

    /**
     * 获取当前打印模板用户响应配置
     */
    public Map<String, Object> getPrintSetting(String configKey) {
        // The suffix turns a key such as "tpl1" into "tpl1_printsetting"; a non-numeric user id
        // returns an empty map with no lookup, since the setting store is queried by a long id.
        configKey = configKey + CFG_SUFFIX;
        String userId = getUserId();
        if (!StringUtils.isNumeric(userId)) {
            return Collections.emptyMap();
        }
        String settingData = UserConfigServiceHelper.getSetting(Long.parseLong(userId), configKey);

        if (StringUtils.isNotBlank(settingData)) {
            // The stored JSON string is parsed into a Map; blank or missing data gives an empty
            // immutable map.
            return SerializationUtils.fromJsonString(settingData, Map.class);
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * 获取用户当前时间格式化信息
     */
    @Override
    public Map<String, String> getTimeFormat() {
        // A null result from the service is not remembered, so the next call asks again.
        if (timeFormat == null) {
            Long userId = RequestContext.get().getCurrUserId();
            timeFormat = inteService.getTimeFormat(userId);
        }
        return timeFormat;
    }

    /**
     * 获取用户当前日期格式
     */
    @Override
    public String getDateFormat() {
        if (dateFormatStr == null) {
            Long userId = RequestContext.get().getCurrUserId();
            dateFormatStr = inteService.getDateFormat(userId);
        }
        return dateFormatStr;
    }

    /**
     * Currency, number and date format objects share one lookup: whichever getter runs first fills
     * all three.
     */
    @Override
    public CurrencyFormatObject getCurrencyFormatObject() {
        if (currencyFormat == null) {
            initFormatObj();
        }
        return currencyFormat;
    }

    public NumberFormatObject getNumberFormatObject() {
        if (numberFormat == null) {
            initFormatObj();
        }
        return numberFormat;
    }

    @Override
    public DateFormatObject getDateFormatObject() {
        if (dateFormat == null) {
            initFormatObj();
        }
        return dateFormat;
    }

    /**
     * If the user has no personal format the fields stay null and every later getter repeats the
     * lookup.
     */
    private void initFormatObj() {
        // 取个人格式
        FormatObject formatObject = InteServiceHelper.getUserFormat(RequestContext.get().getCurrUserId());
        if (formatObject != null) {
            currencyFormat = formatObject.getCurrencyFormat();
            numberFormat = formatObject.getNumberFormat();
            dateFormat = formatObject.getDateFormat();
        }
    }
}
