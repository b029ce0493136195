/*
 * Reading is layered: AbstractTextReader's parseObject applies the shared and text settings, then
 * this adds the fixed text. GridCellReader inherits the whole path.
 */
package kd.bos.print.service.transform;

import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.core.model.designer.AbstractTextObject;
import kd.bos.print.core.model.designer.TextObject;
import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * Reads a Text control into a TextObject: the generic and text settings plus its fixed text.
 */
public class TextReader extends AbstractTextReader {

    @Override
    public IReportObject createObject() {
        return new TextObject();
    }

    @Override
    public IReportObject parseObject(ControlDto dto) {
        // The cast is to AbstractTextObject rather than TextObject, so subclasses that create
        // other text objects, such as GridCellObject, still pass.
        AbstractTextObject textObject = (AbstractTextObject) super.parseObject(dto);
        Text text = (Text) dto.getControl();
        // When no text is bound, the object's text is left unset.
        if (text.getBindText() != null) {
            textObject.setText(text.getBindText().getLocaleValue());
        }
        return textObject;
    }
}
