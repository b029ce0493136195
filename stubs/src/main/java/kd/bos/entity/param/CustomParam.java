// Stand-in for the platform: a request for custom system parameters by key.
package kd.bos.entity.param;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The keys of the custom parameters to load.
 */
public class CustomParam {

    private final Set<String> searchKeySet = new LinkedHashSet<>();

    /** The keys to load; callers add to it. */
    public Set<String> getSearchKeySet() {
        return searchKeySet;
    }
}
