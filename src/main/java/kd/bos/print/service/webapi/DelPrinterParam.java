/*
 * Input of PrintClientService.delPrinter, which deletes each non-blank name only among the
 * printers of the client whose number is serviceNumber.
 */
package kd.bos.print.service.webapi;

import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * Printers a print client removes: its service number and the printer names.
 */
public class DelPrinterParam {

    @NotBlank
    private String serviceNumber;
    /**
     * Blank entries and a null list are skipped, and names the client does not hold delete
     * nothing.
     */
    private List<String> printers;

    /** Returns the service number. */
    public String getServiceNumber() {
        return serviceNumber;
    }

    /** Sets the service number. */
    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    /** Printer names to remove. */
    public List<String> getPrinters() {
        return printers;
    }

    /** Sets the printers. */
    public void setPrinters(List<String> printers) {
        this.printers = printers;
    }
}
