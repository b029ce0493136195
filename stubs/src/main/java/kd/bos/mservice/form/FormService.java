// Stand-in for the platform: the form micro-service (which app owns a form), answered from the deployed apps.
package kd.bos.mservice.form;

import kd.bos.entity.AppMetadataCache;

/**
 * Form lookups; ServiceFactory hands out one instance.
 */
public class FormService {

    /** Returns the id of the application that owns the form, or null. */
    public String getAppId(String formId) {
        return AppMetadataCache.getAppIdByFormId(formId);
    }
}
