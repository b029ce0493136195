// Stand-in for the print engine: a plain renderer writing each bill of each runtime model as a text file.
package kd.bos.print.core.execute;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import kd.bos.print.api.PrintContext;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.execute.qrender.CJob;
import kd.bos.print.core.execute.qrender.CPaper;
import kd.bos.print.core.execute.utils.PrtFileNameUtil;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.model.designer.IR1Page;
import kd.bos.print.core.service.IAttachmentService;
import kd.bos.print.core.service.IClientService;
import kd.bos.print.core.service.PrintServiceProxy;

/**
 * Renders runtime models into one output file per bill. For each model, the pk ids are taken in
 * order (all at once when the template prints merged); each bill's data is loaded through the
 * hooked data provider, its pages are written as text lines, the file is stored through the
 * attachment service and each page is handed to the client service. A pk id with no stored bill
 * prints nothing. A stopped task ends before its next bill.
 * <p>
 * File (UTF-8, "\n" line ends): "template: name", "bill: pk", then per page "--- page n",
 * an optional "watermark: text" line and the page's lines (see PageRenderer).
 */
public class ExecuteEngine {

    private final String printType;

    /**
     * An engine writing files of the print type (the file extension, e.g. "pdf").
     */
    public ExecuteEngine(String printType) {
        this.printType = printType;
    }

    /**
     * Renders the models for the task of the current ExecuteContext.
     */
    public void execute(List<RuntimeModel> models) {
        ExecuteContext ctx = ExecuteContext.get();
        ExecuteLife life = ExecuteLife.start(ctx.getTaskId());
        try {
            Task task = new Task(ctx);
            for (RuntimeModel model : models) {
                prepare(ctx, model);
                for (List<Object> pkIds : bills(ctx, model)) {
                    if (life.isStop()) {
                        return;
                    }
                    BillData bill = new BillDataLoader(model).load(pkIds);
                    if (!bill.isMissing()) {
                        renderBill(task, model, bill);
                    }
                }
            }
            task.finish();
        } finally {
            life.end();
        }
    }

    /** The context settings the providers and formula services read for this model. */
    private static void prepare(ExecuteContext ctx, RuntimeModel model) {
        ctx.setTplKey(model.getTplKey());
        ctx.setTplVer(model.getTplVer());
        if (StringUtils.isNotBlank(model.getLang())) {
            ctx.setLang(model.getLang());
            PrintContext.get().setLang(model.getLang());
        }
    }

    /** Pk id groups: one per pk id, all in one when merged, one empty group for a model without bills. */
    private static List<List<Object>> bills(ExecuteContext ctx, RuntimeModel model) {
        boolean merged = !ctx.getHasMergePrintDsMap().getOrDefault(model.getTplKey(), Collections.emptySet()).isEmpty();
        ctx.setMergePrint(merged);
        List<Object> pkIds = model.getPkIds();
        if (pkIds.isEmpty() || merged) {
            return Collections.singletonList(pkIds);
        }
        List<List<Object>> bills = new ArrayList<>(pkIds.size());
        for (Object pkId : pkIds) {
            bills.add(Collections.singletonList(pkId));
        }
        return bills;
    }

    private void renderBill(Task task, RuntimeModel model, BillData bill) {
        PageRenderer renderer = new PageRenderer(bill);
        StringBuilder file = new StringBuilder();
        file.append("template: ").append(StringUtils.defaultString(model.getPdfName())).append('\n');
        file.append("bill: ").append(bill.getPkId() == null ? "" : bill.getPkId()).append('\n');
        List<CPaper> papers = new ArrayList<>();
        int pageIndex = 0;
        for (IR1Page page : model.getReportModel().getPages()) {
            CPaper paper = new CPaper(task.taskId, model.getTplId(), bill.getPkId(), ++pageIndex, task.nextSeq());
            if (model.getWaterMark() != null && StringUtils.isNotBlank(model.getWaterMark().getText())) {
                paper.getLines().add("watermark: " + model.getWaterMark().getText());
            }
            paper.getLines().addAll(renderer.render(page));
            file.append("--- page ").append(pageIndex).append('\n').append(paper.getText()).append('\n');
            papers.add(paper);
        }
        if (task.countOnly) {
            return;
        }
        String fallback = StringUtils.defaultIfBlank(model.getPdfName(), "print")
                + (bill.getPkId() == null ? "" : "_" + bill.getPkId());
        String name = PrtFileNameUtil.getFileName(model.getFileNameData(), bill.getMainRow(), fallback);
        task.attachService().saveFile(task.taskId, task.uniqueName(name, printType),
                file.toString().getBytes(StandardCharsets.UTF_8));
        IClientService client = task.proxy.getClientService();
        if (client != null) {
            for (CPaper paper : papers) {
                client.execute(new CJob(paper));
            }
        }
    }

    /** State of the running task: its page count and the file names used so far. */
    private static final class Task {
        private final String taskId;
        private final PrintServiceProxy proxy;
        private final int pageLimit;
        private final boolean countOnly;
        private final Set<String> names = new HashSet<>();
        private int seq;

        private Task(ExecuteContext ctx) {
            this.taskId = ctx.getTaskId();
            this.proxy = ctx.getServiceProxy();
            this.pageLimit = ctx.getPageLimit();
            this.countOnly = ctx.isCalculateTotalPage();
        }

        /** The next page number of the task; fails past the page limit. */
        private int nextSeq() {
            if (pageLimit > 0 && seq >= pageLimit) {
                throw new PrintException("pageLimit", "The print task exceeds the page limit of " + pageLimit + " pages.");
            }
            return ++seq;
        }

        private IAttachmentService attachService() {
            IAttachmentService service = proxy.getAttachService();
            if (service == null) {
                throw new PrintException("attach", "No attachment service is registered.");
            }
            return service;
        }

        /** "name.ext", or "name_2.ext", "name_3.ext"... when taken by an earlier bill of the task. */
        private String uniqueName(String name, String ext) {
            String candidate = name + "." + ext;
            for (int i = 2; !names.add(candidate); i++) {
                candidate = name + "_" + i + "." + ext;
            }
            return candidate;
        }

        /** Hands the task's stored files to the client service. */
        private void finish() {
            IClientService client = proxy.getClientService();
            if (client != null && !countOnly) {
                client.savePrtResult(attachService().getPrtAttach(taskId));
            }
        }
    }
}
