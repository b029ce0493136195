/*
 * Builds a BarcodeObject from a barcode control. It first runs the base parsing, then sets fixed
 * defaults, size-derived values and font settings, and last calls parseSpecial for the
 * encoding-specific fields. Subclasses override parseSpecial to handle other code kinds while
 * keeping the rest of this flow.
 */
package kd.bos.print.service.transform;

import java.util.Optional;

import kd.bos.print.api.metedata.control.Barcode;
import kd.bos.print.api.metedata.control.BaseControl;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.designer.common.IReportObject;

public class BarcodeReader extends AbstractR1ControlReader {

    @Override
    public IReportObject createObject() {
        return new BarcodeObject();
    }

    @Override
    public IReportObject parseObject(ControlDto dto) {
        BarcodeObject barcodeObj = (BarcodeObject) super.parseObject(dto);
        BaseControl control = (BaseControl) dto.getControl();
        // These defaults (scale 0, label font size 14, 300 dpi) are set regardless of what the
        // control specifies.
        barcodeObj.setScale(0);
        barcodeObj.setBarCodeFontSize(14);
        barcodeObj.setDpi(300);
        // R1中无此项设置，用宽度是否为0来粗略判定
        int width = parseToInt(control.getWidth());
        if (width != 0) {
            barcodeObj.setModelWidth(1d);
        }
        // The bar height is taken directly from the control's height after integer parsing.
        barcodeObj.setBarHeight(parseToInt(control.getHeight()));
        barcodeObj.setShowSample(false);
        if (control instanceof Barcode) {
            Barcode barcode = (Barcode) control;
            if (barcode.getFontName() != null) {
                // A missing locale value becomes an empty font name, not null.
                barcodeObj.setFontName(Optional.ofNullable(barcode.getFontName().getLocaleValue()).orElseGet(() -> ""));
            }
            Object fontSizeValue;
            // The font size can arrive as a Float or as another object. Non-Float values are
            // parsed from their text, so "10.5" becomes 10.5f and non-numeric text throws
            // NumberFormatException.
            if (barcode.getFontSizeF() != null && (fontSizeValue = barcode.getFontSizeF().getLocaleValue()) != null) {
                if (fontSizeValue instanceof Float) {
                    barcodeObj.setFontSize((Float) fontSizeValue);
                } else {
                    barcodeObj.setFontSize(Float.parseFloat(fontSizeValue.toString()));
                }
            }
        }
        // parseSpecial runs for every control, so a control that is not a Barcode needs an
        // overriding version.
        parseSpecial(barcodeObj, control);
        return barcodeObj;
    }

    protected void parseSpecial(BarcodeObject barcodeObj, BaseControl control) {
        // This cast requires a Barcode control, and its bind text must be non-null because it is
        // read without a check.
        Barcode barcode = (Barcode) control;
        int rotate = barcode.getRotate();
        barcodeObj.setBarcodeType(barcode.getEncodeMode());
        barcodeObj.setShowText(barcode.isShowLabel());
        barcodeObj.setSampleTxt(barcode.getBindText().getLocaleValue());
        barcodeObj.setRotate(rotate);
        barcodeObj.setFormulaData(barcode.getFormulaData());
    }

}
