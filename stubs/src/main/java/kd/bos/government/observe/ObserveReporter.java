// Stand-in for the platform: starts measured records (metrics are written to the log).
package kd.bos.government.observe;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts {@link ObserveRecord}s.
 */
public class ObserveReporter {

    private ObserveReporter() {
    }

    /** Starts a record of the app's metric of a type, measured from start, with its labels. */
    public static ObserveRecord startRecord(String app, String metric, String type, Date start, Map<String, String> labels) {
        return new ObserveRecord(app + "/" + metric + "/" + type, start, new LinkedHashMap<>(labels));
    }
}
