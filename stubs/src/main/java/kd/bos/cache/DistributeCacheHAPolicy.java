// Stand-in for the platform: the availability policy asked for a distributed cache region.
package kd.bos.cache;

/**
 * The requested availability flags. The stand-in keeps one in-process store per region, so there
 * are no replicas to apply them to, and they are not kept.
 */
public class DistributeCacheHAPolicy {

    /** Creates a policy with the two availability flags. */
    public DistributeCacheHAPolicy(boolean highAvailable, boolean failover) {
    }
}
