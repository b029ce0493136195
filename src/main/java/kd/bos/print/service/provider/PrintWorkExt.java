/*
 * The constructor copies each setting of the given work through its getter into this PrintParam,
 * so later setter calls on the copy leave the work's own values untouched.
 */
package kd.bos.print.service.provider;

import kd.bos.print.api.PrintParam;
import kd.bos.print.api.PrintWork;

/**
 * A copy of a print work for direct (cloud) printing: the caller then sets its own printer name,
 * service number and export type on it, leaving the given work as it was. A PrintParam's number
 * of copies is carried over.
 */
public class PrintWorkExt extends PrintParam {

    /**
     * Copies the values of the work (the task list and extra parameters are shared).
     */
    public PrintWorkExt(PrintWork work) {
        // Adding or removing tasks through either object is seen by the other, since both hold the
        // same list.
        setTaskList(work.getTaskList());
        setExpType(work.getExpType());
        setPrintLang(work.getPrintLang());
        setPageId(work.getPageId());
        setAppNumber(work.getAppNumber());
        setBizOp(work.isBizOp());
        setDpi(work.getDpi());
        setFileStorageType(work.getFileStorageType());
        setPrinterId(work.getPrinterId());
        setPrinterName(work.getPrinterName());
        setServiceN(work.getServiceN());
        setHorEconomizePaper(work.isHorEconomizePaper());
        setVerEconomizePaper(work.isVerEconomizePaper());
        setEconomizeByBill(work.isEconomizeByBill());
        setPageNumType(work.getPageNumType());
        setPageSeparation(work.isPageSeparation());
        setFileCreateType(work.getFileCreateType());
        setExtParam(work.getExtParam());
        // Only a PrintParam carries a copy count; for any other PrintWork, this copy keeps its own
        // initial count.
        if (work instanceof PrintParam) {
            setCopyNum(((PrintParam) work).getCopyNum());
        }
    }
}
