// Stand-in for the print engine: the client service interface (receives every rendered page).
package kd.bos.print.core.service;

import kd.bos.print.core.execute.qrender.CJob;

/**
 * Receives the rendered pages of a print task, e.g. to send them to a print client.
 */
public interface IClientService {

    /**
     * Takes one rendered page (the job's info is a CPaper).
     */
    void execute(CJob cJob);

    /**
     * Called once when the task is done, with the files the task stored.
     */
    void savePrtResult(PrtAttach prtAttach);
}
