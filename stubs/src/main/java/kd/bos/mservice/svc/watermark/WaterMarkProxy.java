// Stand-in for the platform: the default watermark service, holding the watermarks the host sets per form.
package kd.bos.mservice.svc.watermark;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.watermark.WaterMark;

/**
 * Watermarks per form id, as the host sets them.
 */
public class WaterMarkProxy implements IWaterMarkProxy {

    private final Map<String, WaterMark> waterMarks = new ConcurrentHashMap<>();

    /** Host: sets the watermark of the form. */
    public void setWaterMark(String formId, WaterMark waterMark) {
        waterMarks.put(formId, waterMark);
    }

    /** Returns the watermark the host set for the form, or null. */
    @Override
    public WaterMark loadFromCache(String formId) {
        return formId == null ? null : waterMarks.get(formId);
    }
}
