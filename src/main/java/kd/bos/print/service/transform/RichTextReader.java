/*
 * Adds to the base read the control's bound text, in the current locale's value, stored as the
 * object's content.
 */
package kd.bos.print.service.transform;

import kd.bos.print.api.metedata.control.RichText;
import kd.bos.print.core.model.designer.RichTextObject;
import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * Reads a RichText control into a RichTextObject with its fixed HTML content.
 */
public class RichTextReader extends AbstractR1ControlReader {

    @Override
    public IReportObject createObject() {
        return new RichTextObject();
    }

    @Override
    public IReportObject parseObject(ControlDto dto) {
        RichTextObject richText = (RichTextObject) super.parseObject(dto);
        RichText control = (RichText) dto.getControl();
        // Without bound text the content keeps the object's default, so a control with no text
        // still yields an object.
        if (control.getBindText() != null) {
            richText.setContent(control.getBindText().getLocaleValue());
        }
        return richText;
    }
}
