/*
 * Converts an image control into a PictureObject, choosing the scale mode, a linked image source
 * and thumbnail compression.
 */
package kd.bos.print.service.transform;

import kd.bos.print.api.metedata.control.Image;
import kd.bos.print.core.model.designer.PictureObject;
import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * 图片控件数据对象转换
 *
 */
public class ImageReader extends AbstractR1ControlReader {

    @Override
    public IReportObject createObject() {
        return new PictureObject();
    }

    @Override
    public IReportObject parseObject(ControlDto dto) {
        PictureObject picObj = (PictureObject) super.parseObject(dto);
        Image ctrl = (Image) dto.getControl();
        // "original" display keeps scale 0; any other mode, including null, uses scale 3.
        if ("original".equals(ctrl.getDisplayMode())) {
            picObj.setScale(0);
        } else {
            picObj.setScale(3);
        }
        // Only "upload" binding marks the picture as linked, with the bind field as its image
        // expression.
        if ("upload".equals(ctrl.getBindType())) {
            picObj.setLinked(true);
            picObj.setImageExpression(ctrl.getBindField());
        }
        // The compression scale is copied only for thumbnails, but the image type is always
        // copied.
        if ("thumbnail".equals(ctrl.getImageType())) {
            picObj.setCompScale(ctrl.getCompScale());
        }
        picObj.setImageType(ctrl.getImageType());
        return picObj;
    }

}
