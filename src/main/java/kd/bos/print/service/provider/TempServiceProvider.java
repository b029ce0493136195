/*
 * Takes the place of a real print client: each executed job's paper is collected in the current
 * execute context instead of being printed, and the other methods do nothing or return 0.
 */
package kd.bos.print.service.provider;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.execute.qrender.CJob;
import kd.bos.print.core.execute.qrender.CPaper;
import kd.bos.print.core.service.IClientService;
import kd.bos.print.core.service.PrtAttach;

public class TempServiceProvider implements IClientService {
    public void setPrinter(String printer) {
    }

    public void execute(CJob cJob) {
        CPaper info = cJob.getInfo();
        // getOrDefault then put back means the first job creates the "executeRes" list and later
        // jobs in the same context append to it.
        List<CPaper> executeRes = (List<CPaper>) ExecuteContext.get()
                .getExtParam()
                .getOrDefault("executeRes", new ArrayList<>(10));
        executeRes.add(info);
        ExecuteContext.get()
                .getExtParam()
                .put("executeRes", executeRes);
    }

    public int getCopyNum() {
        return 0;
    }

    public void savePrtResult(PrtAttach prtAttach) {

    }
}
