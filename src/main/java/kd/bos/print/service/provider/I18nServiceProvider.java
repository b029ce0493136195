package kd.bos.print.service.provider;

import java.util.Locale;

import kd.bos.print.api.PrintContext;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.reportone.r1.print.common.currency.CurrencyFormatManager;
import kd.bos.print.core.model.UppercaseType;
import kd.bos.print.core.service.I18nService;
import kd.bos.svc.acl.AclAdapter;
import kd.bos.svc.acl.i18n.DefaultI18nService;

/**
 * Singleton adapter that turns amounts into upper-case words. It delegates to the platform i18n
 * service, obtained once at class load. Only the Chinese conversion has its own path, used when
 * that service is a DefaultI18nService.
 */
public class I18nServiceProvider implements I18nService {

    private static final kd.bos.svc.acl.i18n.I18nService i18nService = AclAdapter.getI18nService();
    /**
     * volatile makes a fully built instance visible to threads that read it outside the lock.
     */
    private static volatile I18nServiceProvider provider = null;

    private I18nServiceProvider() {
    }

    public static I18nService getProvider() {
        // Double-checked locking: the second null check inside the lock stops two racing threads
        // from both creating an instance.
        if (provider == null) {
            synchronized(I18nServiceProvider.class) {
                if (provider == null) {
                    provider = new I18nServiceProvider();
                }
            }
        }
        return provider;
    }

    /**
     * 设置语言
     *
     * @param lang 语言
     */
    public void setLang(String lang) {
        // Writes the language to PrintContext, whereas amountConvertZhUppercase reads it from
        // ExecuteContext.
        PrintContext.get().setLang(lang);
    }

    @Override
    public String amountConvertZhUppercase(boolean showCurrency, String currencyNumber, String currencyCode, String amount) {
        if (i18nService instanceof DefaultI18nService) {
            // A language such as "zh_CN" becomes the tag "zh-CN"; a null language, or one with an
            // empty language part, falls back to simplified Chinese.
            Locale locale = ExecuteContext.get().getLang() == null ? null : Locale.forLanguageTag(ExecuteContext.get().getLang().replace('_', '-'));
            Locale localeLang = Locale.SIMPLIFIED_CHINESE;
            if (locale != null && !locale.getLanguage().isEmpty()) {
                localeLang = locale;
            }
            return CurrencyFormatManager.shareInstance().upperFomat(currencyCode, localeLang, new Variant(amount), showCurrency);
        }
        // The last argument is "" when the currency is shown and "false" when it is hidden, the
        // same as in the other two conversions.
        return i18nService.amountConvertUppercase(UppercaseType.ZH_UPPER.getLang(), currencyNumber, amount, (showCurrency ? "" : "false"));
    }

    @Override
    public String amountConvertEnUppercase(boolean showCurrency, String currencyNumber, String amount) {
        return i18nService.amountConvertUppercase(UppercaseType.EN_UPPER.getLang(), currencyNumber, amount, (showCurrency ? "" : "false"));
    }

    @Override
    public String amountConvertUppercase(String langAbbrCode, boolean showCurrency, String currencyNumber, String amount) {
        return i18nService.amountConvertUppercase(langAbbrCode, currencyNumber, amount, (showCurrency ? "" : "false"));
    }
}
