// Stand-in for the platform: tells whether an application is deployed (from AppMetadataCache).
package kd.bos.svc.acl;

import kd.bos.entity.AppMetadataCache;

/**
 * Looks up deployed applications.
 */
public class DeployedAppLookup {

    DeployedAppLookup() {
    }

    /** Returns whether an application with that id is deployed. */
    public boolean hasDeployedAppId(String appId) {
        return AppMetadataCache.getAppInfo(appId) != null;
    }
}
