// Stand-in for the platform: settings of a local memory cache (entry timeout, maximum entry count).
package kd.bos.cache;

/**
 * Timeout in seconds (0: never expires) and maximum number of entries (0: unbounded) of a local memory cache.
 */
public class CacheConfigInfo {

    private int timeout;
    private int maxMemSize;

    /** Returns the entry timeout in seconds. */
    public int getTimeout() {
        return timeout;
    }

    /** Sets the entry timeout in seconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Returns the maximum number of entries. */
    public int getMaxMemSize() {
        return maxMemSize;
    }

    /** Sets the maximum number of entries. */
    public void setMaxMemSize(int maxMemSize) {
        this.maxMemSize = maxMemSize;
    }
}
