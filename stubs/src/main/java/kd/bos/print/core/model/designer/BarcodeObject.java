// Stand-in for the print engine: a Barcode or QRCode control on a report page.
package kd.bos.print.core.model.designer;

import java.util.List;

/**
 * A barcode or 2D code: encodes the bound field, the formula result or the sample text.
 */
public class BarcodeObject extends AbstractReportObject {

    private int scale;
    private int barCodeFontSize;
    private int dpi;
    private double modelWidth;
    private int barHeight;
    private boolean showSample;
    private String fontName;
    private float fontSize;
    private String barcodeType;
    private boolean showText;
    private String sampleTxt;
    private int rotate;
    private List<Object> formulaData;
    private boolean disableEci;
    private String dmSize;
    private String errorCorrection;

    /** Sets: scale mode (0 = original). */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /** Sets: font size of the code's text line. */
    public void setBarCodeFontSize(int barCodeFontSize) {
        this.barCodeFontSize = barCodeFontSize;
    }

    /** Sets: resolution in dots per inch. */
    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    /** Sets: width of the narrowest bar (0 when not set). */
    public void setModelWidth(double modelWidth) {
        this.modelWidth = modelWidth;
    }

    /** Sets: bar height. */
    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    /** Sets: whether a sample preview is shown. */
    public void setShowSample(boolean showSample) {
        this.showSample = showSample;
    }

    /** Sets: font of the text line. */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /** Sets: font size of the text line. */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /** Encoding, e.g. CODE_128 or QR_CODE. */
    public String getBarcodeType() {
        return barcodeType;
    }

    /** Sets: encoding, e.g. CODE_128 or QR_CODE. */
    public void setBarcodeType(String barcodeType) {
        this.barcodeType = barcodeType;
    }

    /** Sets: whether the encoded text is printed under the bars. */
    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    /** Fixed text to encode when the code is not bound. */
    public String getSampleTxt() {
        return sampleTxt;
    }

    /** Sets: fixed text to encode when the code is not bound. */
    public void setSampleTxt(String sampleTxt) {
        this.sampleTxt = sampleTxt;
    }

    /** Sets: rotation angle in degrees. */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    /** Formula expression items (null or empty when no formula). */
    public List<Object> getFormulaData() {
        return formulaData;
    }

    /** Sets: formula expression items (null or empty when no formula). */
    public void setFormulaData(List<Object> formulaData) {
        this.formulaData = formulaData;
    }

    /** Sets: whether the ECI header of a QR code is left out. */
    public void setDisableEci(boolean disableEci) {
        this.disableEci = disableEci;
    }

    /** Sets: matrix size of a 2D code. */
    public void setDmSize(String dmSize) {
        this.dmSize = dmSize;
    }

    /** Sets: error correction level of a QR code. */
    public void setErrorCorrection(String errorCorrection) {
        this.errorCorrection = errorCorrection;
    }
}
