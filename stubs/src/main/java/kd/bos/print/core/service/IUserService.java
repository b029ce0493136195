// Stand-in for the print engine: the user service interface (the user's display formats).
package kd.bos.print.core.service;

import java.util.Map;

import kd.bos.entity.format.CurrencyFormatObject;
import kd.bos.entity.format.DateFormatObject;

/**
 * The current user's date, time and currency formats.
 */
public interface IUserService {

    /**
     * Time formats by kind (e.g. "timeFormat").
     */
    Map<String, String> getTimeFormat();

    /**
     * Date pattern of the user.
     */
    String getDateFormat();

    /**
     * Currency format of the user.
     */
    CurrencyFormatObject getCurrencyFormatObject();

    /**
     * Date format object (with its locale) of the user.
     */
    DateFormatObject getDateFormatObject();
}
