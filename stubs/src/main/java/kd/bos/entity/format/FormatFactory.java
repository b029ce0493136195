// Stand-in for the platform: makes java.text formats from a user's format settings.
package kd.bos.entity.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;

/**
 * A factory per format kind; {@link #getFormat} turns the settings into a java.text.Format.
 */
public abstract class FormatFactory {

    /** The factory of that kind. */
    public static FormatFactory get(FormatTypes type) {
        if (type == FormatTypes.Number) {
            return new NumberFormatFactory();
        }
        // Only Number has a factory in this stub; the platform's FormatFactory.get also serves its
        // other format kinds, such as dates.
        throw new IllegalArgumentException("No format factory for " + type);
    }

    /** The format made from the settings. */
    public abstract Format getFormat(FormatObject formatObject);

    /** Numbers: a DecimalFormat from the number format settings. */
    private static final class NumberFormatFactory extends FormatFactory {

        @Override
        public Format getFormat(FormatObject formatObject) {
            NumberFormatObject settings = formatObject.getNumberFormat();
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator(settings.getDecimalPoint());
            symbols.setGroupingSeparator(settings.getNumSeparator());
            DecimalFormat format = new DecimalFormat("0", symbols);
            String group = settings.getNumGroupFormat();
            int comma = group == null ? -1 : group.lastIndexOf(',');
            format.setGroupingUsed(settings.isGroupingUsed() && comma >= 0);
            if (comma >= 0) {
                format.setGroupingSize(group.length() - comma - 1);
            }
            format.setMinimumFractionDigits(settings.getMinimumFractionDigits());
            format.setMaximumFractionDigits(Math.max(settings.getMinimumFractionDigits(), 340));
            String prefix = settings.getPositivePrefix() == null ? "" : settings.getPositivePrefix();
            String negative = settings.getNegativeSign() == null ? "-" : settings.getNegativeSign();
            format.setPositivePrefix(prefix);
            format.setNegativePrefix(negative + prefix);
            return format;
        }
    }
}
