// Stand-in for the platform: one measured operation; on close it logs its duration and data count.
package kd.bos.government.observe;

import java.util.Date;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Measures from its start time to close. The log line is a warning when the duration or the data
 * count went over a threshold that was set.
 */
public class ObserveRecord implements AutoCloseable {

    private static final Log log = LogFactory.getLog(ObserveRecord.class);

    private final String name;
    private final Date start;
    private final Map<String, String> labels;
    private long dataCount;
    private long dataCountThreshold;
    private long costThreshold;

    ObserveRecord(String name, Date start, Map<String, String> labels) {
        this.name = name;
        this.start = start;
        this.labels = labels;
    }

    /** Sets the number of data items handled. */
    public void setDataCount(long dataCount) {
        this.dataCount = dataCount;
    }

    /** Sets the data count above which the record is reported as a warning (0: none). */
    public void setDataCountThreshold(long dataCountThreshold) {
        this.dataCountThreshold = dataCountThreshold;
    }

    /** Sets the duration in milliseconds above which the record is reported as a warning (0: none). */
    public void setCostThreshold(long costThreshold) {
        this.costThreshold = costThreshold;
    }

    /** Ends the measurement and logs it. */
    @Override
    public void close() {
        long cost = System.currentTimeMillis() - start.getTime();
        String line = String.format("observe %s cost=%dms dataCount=%d labels=%s", name, cost, dataCount, labels);
        boolean over = (costThreshold > 0 && cost > costThreshold)
                || (dataCountThreshold > 0 && dataCount > dataCountThreshold);
        if (over) {
            log.warn(line + " (over threshold)");
        } else {
            log.info(line);
        }
    }
}
