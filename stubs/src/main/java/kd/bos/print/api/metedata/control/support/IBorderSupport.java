// Stand-in for the print API: a control that can have a border.
package kd.bos.print.api.metedata.control.support;

import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.prop.Border;

/**
 * A control with border settings.
 */
public interface IBorderSupport {

    /** Border per language; null when the control has none. */
    LocaleValue<Border> getBorder();
}
