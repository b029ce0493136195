// Stand-in for the platform: the watermark service (the watermark set for a form).
package kd.bos.mservice.svc.watermark;

import kd.bos.form.watermark.WaterMark;

/**
 * Watermarks per form.
 */
public interface IWaterMarkProxy {

    /** Returns the watermark set for the form, or null. */
    WaterMark loadFromCache(String formId);
}
