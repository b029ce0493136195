// Stand-in for the platform: the default watermark service, with no watermark set for any form.
package kd.bos.mservice.svc.watermark;

import kd.bos.form.watermark.WaterMark;

/**
 * Watermarks per form id; none is set here.
 */
public class WaterMarkProxy implements IWaterMarkProxy {

    /** Returns the watermark set for the form: null, as none is set. */
    @Override
    public WaterMark loadFromCache(String formId) {
        return null;
    }
}
