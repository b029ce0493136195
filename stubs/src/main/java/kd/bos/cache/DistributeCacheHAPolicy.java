// Stand-in for the platform: the availability policy asked for a distributed cache region.
package kd.bos.cache;

/**
 * Records the requested availability flags. The stand-in keeps one in-process store per region,
 * so there are no replicas to apply them to.
 */
public class DistributeCacheHAPolicy {

    private final boolean highAvailable;
    private final boolean failover;

    /** Creates a policy with the two availability flags. */
    public DistributeCacheHAPolicy(boolean highAvailable, boolean failover) {
        this.highAvailable = highAvailable;
        this.failover = failover;
    }

    /** Returns the flags as text. */
    @Override
    public String toString() {
        return "HAPolicy[highAvailable=" + highAvailable + ", failover=" + failover + "]";
    }
}
