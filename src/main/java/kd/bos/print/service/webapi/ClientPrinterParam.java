/*
 * Carries a client's service number and printer names in both directions: addPrinter reads it and
 * drops blank names, and queryPrinter fills it with the stored names sorted by name.
 */
package kd.bos.print.service.webapi;

import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * The printers of one print client (service number): what a client adds and what queryPrinter returns.
 */
public class ClientPrinterParam {

    /**
     * addPrinter registers the client under this number, and queryPrinter echoes back the number
     * it was asked for.
     */
    @NotBlank
    private String serviceNumber;
    private List<String> printers;

    /** Returns the service number. */
    public String getServiceNumber() {
        return serviceNumber;
    }

    /** Sets the service number. */
    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    /** Printer names as the client knows them. */
    public List<String> getPrinters() {
        return printers;
    }

    /** Sets the printers. */
    public void setPrinters(List<String> printers) {
        this.printers = printers;
    }
}
