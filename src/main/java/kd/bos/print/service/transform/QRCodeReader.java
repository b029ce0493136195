/*
 * Extends barcode parsing to QR and other two-dimensional codes. All of the barcode reader's
 * parsing is reused, and the QR-specific encoding settings are applied through the overridden
 * parseSpecial.
 */
package kd.bos.print.service.transform;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.BaseControl;
import kd.bos.print.api.metedata.control.QRCode;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.designer.common.IReportObject;

public class QRCodeReader extends BarcodeReader {

    @Override
    public IReportObject parseObject(ControlDto dto) {
        BarcodeObject barcodeObj = (BarcodeObject) super.parseObject(dto);
        BaseControl control = (BaseControl) dto.getControl();
        // Because parseSpecial is overridden, super.parseObject has already run this version once;
        // this call applies the same settings again.
        parseSpecial(barcodeObj, control);
        return barcodeObj;
    }

    @Override
    protected void parseSpecial(BarcodeObject barcodeObj, BaseControl control) {
        QRCode qr = (QRCode) control;
        // A blank encode mode falls back to "QR_CODE", and the ECI flag is copied only for that
        // mode.
        String encodeMode = "QR_CODE";
        if (StringUtils.isNotBlank(qr.getEncodeMode())){
            encodeMode=qr.getEncodeMode();
        }
        if("QR_CODE".equals(encodeMode)){
            barcodeObj.setDisableEci(qr.isDisableEci());
        }
        barcodeObj.setBarcodeType(encodeMode);
        barcodeObj.setDmSize(qr.getDmSize());
        barcodeObj.setErrorCorrection(qr.getErrorCollect());
        barcodeObj.setFormulaData(qr.getFormulaData());
        // Unlike the base version, a missing bind text is tolerated and leaves the sample text
        // unset.
        LocaleValue<String> bindText = qr.getBindText();
        if(bindText!=null){
            barcodeObj.setSampleTxt( bindText.getLocaleValue());
        }
    }

}
