/*
 * Turns a PrintWork into print jobs, runs them through ExportService, and hands back a task id,
 * the rendered pages, a preview path or PDF bytes; it also resolves print formulas and stops
 * running tasks. doPrint and getPrintExecRes both go through executePrint, which reads system
 * parameters and resolves template metadata per template id. It then picks a data provider for
 * each template, builds the PrintJob list, copies the work's options into the thread's
 * ExecuteContext, runs an optional page-counting pass, exports, reports metrics and stores
 * permission data on the task result. ExecuteContext.get() is the state shared between calls:
 * doPreview sets its preview flag before printing, and results and task ids are read back from it
 * afterwards.
 */
package kd.bos.print.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.param.CustomParam;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.government.observe.ObserveRecord;
import kd.bos.government.observe.ObserveReporter;
import kd.bos.lang.Lang;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.form.FormService;
import kd.bos.mservice.print.BosPrintService;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.api.FileStorageType;
import kd.bos.print.api.PrintParam;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.api.facade.IPrintServiceFacade;
import kd.bos.print.api.facade.PrtFacadeFactory;
import kd.bos.print.api.metedata.MetadataUtil;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.metedata.control.BaseDsControl;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.utils.ConfigConstUtil;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.common.util.StreamUtil;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.PFileStorageType;
import kd.bos.print.core.execute.qrender.CPaper;
import kd.bos.print.core.model.PrintTplVersion;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.dataprovider.BaseDataProvider;
import kd.bos.print.service.dataprovider.PrintDataProvider;
import kd.bos.print.service.dataprovider.QueryDataProvider;
import kd.bos.print.service.dataprovider.ReportDataProvider;
import kd.bos.print.service.formula.AbstractPrintFormulaParser;
import kd.bos.print.service.formula.FormulaParseValue;
import kd.bos.print.service.formula.PrintFormulaExecute;
import kd.bos.print.service.formula.PrintFormulaValidate;
import kd.bos.print.service.helper.ExecuteParam;
import kd.bos.print.service.helper.ExportService;
import kd.bos.print.service.helper.PrintJob;
import kd.bos.print.service.util.PrintClientUtil;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.session.SystemPropertyUtils;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.bos.svc.util.print.PrtTaskResultServiceHelper;
import kd.bos.url.UrlService;

import org.apache.commons.lang3.StringUtils;

/**
 * 打印外部调用服务接口
 */
public class BosPrintServiceImpl implements BosPrintService<PrintWork> {

    /**
     * Shared by all methods; failures in PDF reading, page counting, template upgrade and metric
     * reporting are logged here instead of being rethrown.
     */
    private static final Log log = LogFactory.getLog(BosPrintServiceImpl.class);


    /**
     * Casts each element to PrintTask and builds a pdf PrintWork keyed to the first task's page
     * id. It runs that work through doPrint and returns the bytes of the first attachment detail
     * whose source equals "B", ignoring case. Returns null when no detail matches or reading
     * fails; any element that is not a PrintTask fails the cast.
     */
    @Deprecated
    public byte[] exportPdf(List<Object> data, String lang) {

        List<PrintTask> taskList = data.stream().map(p -> (PrintTask) p).collect(Collectors.toList());
        PrintWork printWork = new PrintWork();
        printWork.setExpType("pdf");
        printWork.setPrintLang(lang);
        printWork.setPageId(taskList.get(0).getPageId());
        printWork.setTaskList(taskList);
        // A null task id is passed; the id used for the attachment lookup is the one doPrint reads
        // back from ExecuteContext.
        String taskId = doPrint(null, printWork);
        PrtAttach prtAttach = ExecuteService.getAttachService().getPrtAttach(taskId);
        List<PrtAttach.AttachDetail> attachDetails = prtAttach.getAttachDetail();
        PrtAttach.AttachDetail attachDetail = null;
        for (PrtAttach.AttachDetail prtDetail : attachDetails) {
            if ("B".equalsIgnoreCase(prtDetail.getSource())) {
                attachDetail = prtDetail;
                break;
            }
        }
        if (attachDetail == null) {
            return null;
        }
        // Only the first matching detail is read, even if several match.
        String firstFilePath = attachDetail.getFilePath();
        try (
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream()
        ) {
            try (
                    InputStream inputStream = BosPrintServiceHelper.getFileInputStream(firstFilePath, prtAttach.getDiskType())
            ) {

                // Copies in 1024-byte chunks into an in-memory buffer, so the whole file is held
                // in memory before being returned.
                StreamUtil.copy(inputStream, outputStream, 1024);
                StreamUtil.closeStream(inputStream);
                return outputStream.toByteArray();

            }
        } catch (Exception ex) {
            log.error(ex);
            return null;
        }
    }


    /**
     * Runs the same pipeline as doPrint, but first flags the work with isExecuteRes so that the
     * rendered pages are collected instead of only a task id. Exceptions are translated exactly as
     * in doPrint.
     */
    @Override
    public List getPrintExecRes(PrintWork printWork) {
        // The flag goes into the work's extParam, which executePrint installs as the
        // ExecuteContext ext param that the export reads.
        printWork.getExtParam().put("isExecuteRes", "true");
        boolean isBizOp = printWork.isBizOp();
        try {
            executePrint(null, printWork);
        } catch (Exception exp) {
            // Each facade may translate the failure, and the first non-null result ends the
            // search. If the translated exception is a PrintException and the work is a business
            // operation, its message is thrown as KDBizException; otherwise the original exception
            // is rethrown.
            List<IPrintServiceFacade> allPrtServiceFacades = PrtFacadeFactory.getAllPrtServiceFacades();
            for (IPrintServiceFacade serviceFacade : allPrtServiceFacades) {
                Exception exception = serviceFacade.exceptionProcess(exp);
                if (exception != null) {
                    if (isBizOp) {
                        // 给业务态的接口抛KDBizException
                        if (exception instanceof PrintException) {
                            throw new KDBizException(exception.getMessage());
                        }
                    }
                    throw exp;
                }
            }
            // No facade claimed the failure, so the same business-operation rule is applied to the
            // original exception.
            if (isBizOp) {
                // 给业务态的接口抛KDBizException
                if (exp instanceof PrintException) {
                    throw new KDBizException(exp.getMessage());
                }
            }
            throw exp;
        }

        // Pages come back through the context's ext param under "executeRes"; when the export
        // stored nothing, an empty list is returned.
        List<CPaper> executeRes = (List<CPaper>) ExecuteContext.get().getExtParam().getOrDefault("executeRes", new ArrayList<CPaper>(10));
        // Clears the flag from the caller's extParam once the pages have been read.
        printWork.getExtParam().remove("isExecuteRes");
        return executeRes;
    }

    /**
     * Runs executePrint and returns the task id left in ExecuteContext, which exportPdf and
     * doPreview use to look up attachments. Failures go through every print facade's
     * exceptionProcess. For business operations a PrintException becomes a KDBizException carrying
     * the same message.
     */
    @Override
    public String doPrint(String taskId, PrintWork printWork) {
        boolean isBizOp = printWork.isBizOp();
        try {
            executePrint(taskId, printWork);
        } catch (Exception exp) {
            List<IPrintServiceFacade> allPrtServiceFacades = PrtFacadeFactory.getAllPrtServiceFacades();
            for (IPrintServiceFacade serviceFacade : allPrtServiceFacades) {
                Exception exception = serviceFacade.exceptionProcess(exp);
                if (exception != null) {
                    if (isBizOp) {
                        // 给业务态的接口抛KDBizException
                        if (exception instanceof PrintException) {
                            throw new KDBizException(exception.getMessage());
                        }
                    }
                    throw exp;
                }
            }
            if (isBizOp) {
                // 给业务态的接口抛KDBizException
                if (exp instanceof PrintException) {
                    throw new KDBizException(exp.getMessage());
                }
            }
            throw exp;
        }

        // Reads the id from the thread's context rather than from the argument, so a null taskId
        // argument still yields an id here.
        return ExecuteContext.get().getTaskId();
    }

    /**
     * Builds one PrintJob per PrintTask and configures ExecuteContext from the work. It then runs
     * the export and afterwards records permission data on the saved task result. Metadata must
     * resolve for every task and each print type must be supported, otherwise the whole print
     * aborts before anything is exported.
     */
    private void executePrint(String taskId, PrintWork printWork) {
        //是否读取参数打印
        CustomParam customParam = new CustomParam();
        String dpiKey = "printdpi";
        String printTypeKey = "printtype";
        String printFormIdKey = "printformid";

        // The three custom parameters are fetched in a single cached lookup.
        customParam.getSearchKeySet().add(dpiKey);
        customParam.getSearchKeySet().add(printTypeKey);
        customParam.getSearchKeySet().add(printFormIdKey);
        Map<String, String> parameter = SystemParamServiceHelper.loadCustomParameterFromCache(customParam);
        if (parameter.containsKey(dpiKey)) {
            // A configured system dpi replaces the work's own dpi; a non-numeric value makes
            // parseInt throw NumberFormatException.
            printWork.setDpi(Integer.parseInt(parameter.get(dpiKey)));
        }
        if (printWork.getTaskList().size() > 0) {
            // The export type is overridden only when the first task's form id, as a string,
            // equals printformid and a printtype is also configured. For example, with printformid
            // "bill_a" and printtype "pdf", a first task on "bill_a" is forced to pdf.
            if (String.valueOf(printWork.getTaskList().get(0).getFormId()).equals(parameter.get(printFormIdKey)) && parameter.containsKey(printTypeKey)) {
                printWork.setExpType(parameter.get(printTypeKey));
            }
        }

        String printLang = printWork.getPrintLang();
        if (StringUtils.isEmpty(printLang)) {
            // An empty print language falls back to zh_CN, and that value is used for metadata
            // parsing and the export.
            printLang = Lang.zh_CN.toString();
        }
        long t1 = System.currentTimeMillis();
        List<PrintJob> jobs = new ArrayList();
        String formId = null;
        // The model type is filled before the facades see the work, so beforeInitPrintWork
        // observes it.
        BosPrintServiceHelper.fillModelType(printWork);
        Map<String, Object> mapParam = new HashMap(5);
        mapParam.put("work", printWork);
        // Facades receive the work under the key "work" and can adjust it before the tasks are
        // read.
        PrtFacadeFactory.getAllPrtServiceFacades().forEach(prtService -> prtService.beforeInitPrintWork(mapParam));

        // 创建任务
        List<PrintTask> tasks = printWork.getTaskList();
        // key:tplId
        Map<String, PrintMetadata> metadataMap = new HashMap<>(16);
        // Tasks sharing a template id reuse the metadata parsed for the first of them, while tasks
        // that already carry metadata skip parsing. Parsing uses printLang, not the template's
        // fixed language.
        for (PrintTask task : tasks) {
            PrintMetadata metadata = task.getMetadata();
            if (metadata == null) {
                metadata = metadataMap.get(task.getTplId());
                if (metadata == null) {
                    //解析元数据
                    metadata = MetadataUtil.getMetadata(task.getTplId(), printLang);
                    metadataMap.put(task.getTplId(), metadata);
                }
                task.setMetadata(metadata);
            }
            // Reached when the task had no metadata and parsing also returned none.
            if (metadata == null) {
                throw new KDBizException("metadata is null!");
            }
            // A fresh map is built for each task; isPreview comes from the context, so the flag
            // doPreview sets is visible to beforeDoPrint.
            Map params = new HashMap(5);
            params.put("isNewPrint", true);
            params.put("printType", printWork.getExpType());
            params.put("metadata", metadata);
            params.put("isPreview", ExecuteContext.get().isPreview());
            params.put("printWork", printWork);

            PrtFacadeFactory.getAllPrtServiceFacades().forEach(prtService -> prtService.beforeDoPrint(params));

            BaseDataProvider dataProvider = null;
            // formId is overwritten on every pass, so after the loop it holds the last task's
            // template form id, which is used for the app id and the metrics.
            formId = metadata.getFormId();
            // A non-empty form id whose entity type is not a BillEntityType gets
            // ReportDataProvider. An empty form id or a bill form gets PrintDataProvider when the
            // template is a simple model and QueryDataProvider otherwise. isSimpleMetaDs may also
            // persist a template upgrade.
            if (StringUtils.isNotEmpty(formId) && !(EntityMetadataCache.getDataEntityType(formId) instanceof BillEntityType)) {

                dataProvider = new ReportDataProvider();

            } else {
                dataProvider = isSimpleMetaDs(metadata) ? new PrintDataProvider(ConfigConstUtil.getRefQueryCount(printWork)) : new QueryDataProvider();

            }
            // A template's fixed language overrides the work's language for this job's name and
            // output.
            String jobLang = printLang;
            if (StringUtils.isNotEmpty(metadata.getFixedLang())) {
                jobLang = metadata.getFixedLang();
            }
            // Uses the template name in the job language, falling back to its default value when
            // blank.
            String tplName = metadata.getName().get(jobLang);
            if (StringUtils.isBlank(tplName)) {
                tplName = metadata.getName().getDefaultValue();
            }
            String printType = task.getPrintType();
            // billForm and querylist jobs carry pkIds and entry pks. report or dynamic jobs, and
            // any task whose template type is PrintTplMetadata, carry none. For example, a null
            // print type with a PrintTplMetadata template still takes the second branch, and any
            // other case aborts the print.
            if ("billForm".equals(printType) || "querylist".equals(printType)) {
                List<Object> pkIds = task.getPkIds();
                PrintJob job = new PrintJob();
                job.setJobId(task.getJobId());
                job.setFormId(task.getFormId());
                job.setMetadata(metadata);
                job.setPkIds(pkIds);
                job.setEntryPks(task.getEntryPks());
                job.setName(tplName);
                job.setDataProvider(dataProvider);
                job.setPageId(task.getPageId());
                job.setPrintType(printType);
                job.setLang(jobLang);
                jobs.add(job);
            } else if ("report".equals(printType) || "dynamic".equals(printType) || "PrintTplMetadata".equals(metadata.getType())) {
                PrintJob job = new PrintJob();
                job.setJobId(task.getJobId());
                job.setFormId(task.getFormId());
                job.setMetadata(metadata);
                job.setName(tplName);
                job.setDataProvider(dataProvider);
                job.setPageId(task.getPageId());
                job.setPrintType(printType);
                job.setLang(jobLang);
                jobs.add(job);
            } else {
                throw new KDBizException("Print is cancle,please check the printType value.");
            }
        }

        //根据formid、页面查询appid，保存到executecontext
        String appId = getAppId(printWork, formId, false);
        // The app id is resolved twice, once normally and once for rights checks; the second is
        // stored with the task result only when it is non-blank and differs from the first.
        String checkRightAppId = getAppId(printWork, formId, true);
        // 设置一些其他值
        ExecuteContext.get().setAppId(appId);
        // The work's layout and export options are copied into the thread's ExecuteContext before
        // the export runs.
        ExecuteContext.get().setHorEconomizePaper(printWork.isHorEconomizePaper());
        ExecuteContext.get().setVerEconomizePaper(printWork.isVerEconomizePaper());
        ExecuteContext.get().setEconomizeByBill(printWork.isEconomizeByBill());
        ExecuteContext.get().setPageNumType(printWork.getPageNumType());
        ExecuteContext.get().setPageSeparation(printWork.isPageSeparation());
        ExecuteContext.get().setFileCreateType(printWork.getFileCreateType());
        // 扩展参数
        ExecuteContext.get().setExtParam(printWork.getExtParam());
        ExecuteContext.get().setExpType(printWork.getExpType());
        // A dpi of 0 means unset, so the context keeps its own dpi.
        if (printWork.getDpi() != 0) {
            ExecuteContext.get().setDpi(printWork.getDpi());
        }
        //文件存储类型
        FileStorageType fileStorageType = printWork.getFileStorageType();
        // When the caller gave no storage type, a tenant property PrintUseFileStorage equal to
        // "true" selects attachment files; any other value, or none, selects temp files.
        if (fileStorageType == null) {
            String storageType = SystemPropertyUtils.getProptyByTenant("PrintUseFileStorage", RequestContext.get().getTenantId());
            if ("true".equals(storageType)) {
                fileStorageType = FileStorageType.ATTACHMENT_FILE;
            } else {
                fileStorageType = FileStorageType.TEMP_FILE;
            }
        }
        // The context receives the storage type's code and timeout rather than the enum itself.
        ExecuteContext.get().setpFileStorageType(new PFileStorageType(fileStorageType.getCode(), fileStorageType.getTimeout()));
        //执行打印
        ExportService expSrv = new ExportService(taskId, printLang);
        ExecuteParam exeParam = new ExecuteParam();
        exeParam.setJobs(jobs);
        exeParam.setExpType(printWork.getExpType());
        exeParam.setPrinterName(printWork.getPrinterName());
        exeParam.setServiceN(printWork.getServiceN());

        // A copy count is passed on only when the work is a PrintParam.
        if(printWork instanceof PrintParam){
            exeParam.setCopyNum(((PrintParam) printWork).getCopyNum());
        }
        // Client export needs a cloud print license. If the printer name or service name is
        // missing, both are taken from the cloud printer found by printerId; a non-numeric
        // printerId makes parseLong throw.
        if (PrintWork.EXP_TYPE.EXP_CLIENT.getCode().equals(exeParam.getExpType())) {
            LicenseCheckResult licenseCheckResult = PrintClientUtil.checkCloudPrintLicense();
            if (!licenseCheckResult.getHasLicense()) {
                throw new KDBizException(licenseCheckResult.getMsg());
            }
            if (StringUtils.isBlank(exeParam.getPrinterName())
                    || StringUtils.isBlank(exeParam.getServiceN())) {
                if (printWork.getPrinterId() == null) {
                    throw new KDBizException(ResManager.loadKDString("获取打印服务失败，请检查printerId。", "BosPrintServiceHelper_1", "bos-print-service"));
                }
                PrintClientUtil.CloudPrinter cloudPrinter = PrintClientUtil.getCloudPrinter(Long.parseLong(printWork.getPrinterId()));
                if (cloudPrinter == null) {
                    throw new KDBizException(ResManager.loadKDString("获取打印服务失败，请检查printerId。", "BosPrintServiceHelper_1", "bos-print-service"));
                }
                exeParam.setPrinterName(cloudPrinter.getPrinterName());
                exeParam.setServiceN(cloudPrinter.getServiceN());

            }
        }

        //统计总页数
        calculateTotalPage(printWork, printLang, exeParam);
        // The real export runs after the optional page-counting pass, with the same ExecuteParam
        // and under the original task id, which calculateTotalPage restores.
        expSrv.doExecute(exeParam);
        long t2 = System.currentTimeMillis();
        // The elapsed time counts from before metadata parsing, so it covers job building as well
        // as the export.
        log.debug("打印完成，traceId:{},taskId:{},耗时：{}", RequestContext.get().getTraceId(), ExecuteContext.get().getTaskId(), (t2 - t1));

        // 上报 打印指标
        reportPrintExeMetrics(formId, printWork, tasks);

        // 找到对应的taskResult结果，设置权限id到ext
        if (kd.bos.dataentity.utils.StringUtils.isNotBlank(ExecuteContext.get().getTaskId())) {
            // Runs only when the context holds a task id. A missing permId is stored as "" and a
            // missing skipCheckPerm as "false"; String.valueOf lets a Boolean value be stored as
            // text.
            Map<String, Object> extParam = printWork.getExtParam();
            String permId = (String) extParam.getOrDefault("permId", "");
            String skip = String.valueOf(extParam.getOrDefault("skipCheckPerm", "false"));

            Map<String, String> cacheMap = new HashMap<String, String>(2);
            cacheMap.put("permId", permId);
            cacheMap.put("skipCheckPerm", skip);
            if (kd.bos.dataentity.utils.StringUtils.isNotBlank(checkRightAppId) && !kd.bos.dataentity.utils.StringUtils.equals(appId, checkRightAppId)) {
                cacheMap.put("checkRightAppId", checkRightAppId);
            }

            PrtTaskResult prtResult = PrtTaskResultServiceHelper.getPrtResult(ExecuteContext.get().getTaskId());
            //设置到附加扩展上
            prtResult.setExtMap(cacheMap);
            // For non-temporary results the attachment list is emptied before the result is saved.
            if (!prtResult.isTemp()) {
                //非临时结果，清空附件明细
                prtResult.getAttach().clear();
            }
            PrtTaskResultServiceHelper.savePrtResult(prtResult);
        }

    }


    /**
     * 统计总页数
     */
    private void calculateTotalPage(PrintWork printWork, String printLang, ExecuteParam exeParam) {
        // Runs a full extra export only when extParam calculateTotalPage reads "true" (a Boolean
        // true also matches through String.valueOf) and the context page-number type is "1". That
        // pass runs under a new id from DB.genLongId, so its output is kept under a separate task.
        // The flag and the original task id are restored in finally, and any exception is logged
        // so that the real export still runs.
        try {
            Map<String, Object> extParam = printWork.getExtParam();
            String calculateTotalPage = String.valueOf(extParam.getOrDefault("calculateTotalPage", "false"));
            if ("true".equals(calculateTotalPage) && "1".equals(ExecuteContext.get().getPageNumType())) {
                String taskId = ExecuteContext.get().getTaskId();
                String newTaskId = String.valueOf(DB.genLongId("t_svc_printresult"));
                ExecuteContext.get().setTaskId(newTaskId);
                ExportService service = new ExportService(newTaskId, printLang);
                ExecuteContext.get().setCalculateTotalPage(true);
                try {
                    service.doExecute(exeParam);
                } finally {
                    ExecuteContext.get().setCalculateTotalPage(false);
                    ExecuteContext.get().setTaskId(taskId);
                }
            }
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * 上报打印执行指标
     *
     * @param formId    单据标识
     * @param printWork 打印参数
     * @param tasks     打印任务列表
     */
    static void reportPrintExeMetrics(String formId, PrintWork printWork, List<PrintTask> tasks) {
        // billCount is the sum of pkIds sizes, skipping tasks without pkIds, and tplCount is the
        // number of tasks. For example, tasks with 3 ids, 5 ids and null give billCount 8 and
        // tplCount 3. The record is closed by try-with-resources, and errors are logged only at
        // debug level so that metrics never fail a print.
        try {
            int totalBills = 0;
            for (PrintTask task : tasks) {
                if (task.getPkIds() != null) {
                    totalBills += task.getPkIds().size();
                }
            }
            Map<String, String> labels = new HashMap<>(8);
            String expType = printWork.getExpType() != null ? printWork.getExpType() : "";
            labels.put("expType", expType);
            labels.put("formId", formId != null ? formId : "");
            labels.put("tplCount", String.valueOf(tasks.size()));
            labels.put("billCount", String.valueOf(totalBills));
            labels.put("taskId", ExecuteContext.get().getTaskId());
            try (ObserveRecord record = ObserveReporter.startRecord("bos", "print_execute", "bos_print_exe", new Date(), labels)) {
                record.setDataCount(totalBills);
                record.setDataCountThreshold(40000L);
            }
        } catch (Exception e) {
            log.debug("reportPrintExeMetrics error", e);
        }
    }

    /**
     * Returns the work's appNumber for both flags when it is set. Otherwise a page id selects the
     * view's show parameter, using its checkRightAppId or appId according to the flag, and yields
     * null when the view is not found. Without a page id, FormService resolves the app by form id,
     * with the same result for both flags. A blank result is logged as a warning and returned as
     * is.
     */
    private String getAppId(PrintWork printWork, String formId, boolean checkRightAppId) {
        if (kd.bos.dataentity.utils.StringUtils.isNotBlank(printWork.getAppNumber())) {
            return printWork.getAppNumber();
        }
        String appId = null;
        // 根据PageId获取当前界面的appId
        String pageId = printWork.getPageId();
        if (kd.bos.dataentity.utils.StringUtils.isNotBlank(pageId)) {
            // The view is looked up in the current session without plugins.
            IFormView view = SessionManager.getCurrent().getViewNoPlugin(pageId);

            if (view != null) {
                if (checkRightAppId) {
                    appId = view.getFormShowParameter().getCheckRightAppId();
                } else {
                    appId = view.getFormShowParameter().getAppId();
                }
            }
        } else if (kd.bos.dataentity.utils.StringUtils.isNotBlank(formId)) {
            FormService formService = ServiceFactory.getService(FormService.class);
            appId = formService.getAppId(formId);
        }
        if (kd.bos.dataentity.utils.StringUtils.isBlank(appId)) {
            log.warn("BosPrintServiceImpl.getAppId appid=null");
        }
        return appId;
    }

    /**
     * 打印task停止
     */
    public void stopPrint(String taskId) {

        // Marks that task's execution lifecycle as stopped; an id with no ExecuteLife is ignored.
        ExecuteLife executeLife = ExecuteLife.get(taskId);
        if (executeLife != null) {
            executeLife.setStop();
        }

    }

    /**
     * 打印预览task执行
     */
    @Override
    public String doPreview(PrintWork printWork) {
        // 设置预览标记
        ExecuteContext.get().setPreview(true);

        // The preview flag is set before printing, so executePrint passes isPreview to the facades
        // and isSimpleMetaDs skips saving template upgrades; this method does not reset the flag
        // afterwards.
        String taskId = this.doPrint(null, printWork);

        // Returns "" when there are no attachment details; otherwise only the first detail's path
        // is used.
        PrtAttach prtAttach = ExecuteService.getAttachService().getPrtAttach(taskId);
        List<PrtAttach.AttachDetail> attachDetails = prtAttach.getAttachDetail();
        if (CollectionUtils.isEmpty(attachDetails)) {
            return "";
        }

        PrtAttach.AttachDetail attachDetail = attachDetails.get(0);

        // 文件path,不是url
        String path = attachDetail.getFilePath();

        //地址
        String domainUrl = UrlService.getDomainContextUrl();
        // Joins the domain and the path with exactly one slash when the domain lacks a trailing
        // one; for example, a domain ending in "ctx" and a path "a.pdf" give "ctx/a.pdf".
        if (domainUrl.endsWith("/")) {
            path = domainUrl + path;
        } else {
            path = domainUrl + "/" + path;
        }

        return path;
    }

    /**
     * Uses only the older parser: "validateFormula" validates the expression, and any other type
     * parses it.
     */
    @Deprecated
    public String formulaResolution(List<Object> caObj, String type) {
        FormulaParseValue fpv = new FormulaParseValue();
        if ("validateFormula".equals(type)) {
            return fpv.validateExp(caObj);
        } else {
            return fpv.parseExp(caObj);
        }
    }

    public String formulaResolution(List<Object> caObj, String type, String tplVersion) {

        // Compares version strings in String order against V_6. A null or smaller version uses the
        // older FormulaParseValue; anything else uses the newer validate or execute parser, chosen
        // by the same type rule.
        if (tplVersion == null || tplVersion.compareTo(PrintTplVersion.V_6.getTplVer()) < 0) {
            FormulaParseValue fpv = new FormulaParseValue();
            if ("validateFormula".equals(type)) {
                return fpv.validateExp(caObj);
            } else {
                return fpv.parseExp(caObj);
            }
        } else {
            AbstractPrintFormulaParser pfp = null;
            if ("validateFormula".equals(type)) {
                pfp = new PrintFormulaValidate();
            } else {
                pfp = new PrintFormulaExecute();
            }
            return pfp.executeExp(caObj);
        }

    }

    /**
     * 判断模板是否是简单模型，根据模板版本、模板类型以及模板控件绑定的字段是否都存在于实体中
     */
    private boolean isSimpleMetaDs(PrintMetadata metadata) {
        // Decides between PrintDataProvider and QueryDataProvider and may upgrade the stored
        // template to V_1 as a side effect. Any exception is logged and the template is treated as
        // simple.
        try {
            // 如果已升格成简单模型，直接按简单模型处理
            String version = metadata.getVersion();
            // Versions at or above V_2 in String order, or exactly V_1, are already simple models.
            if ((version != null && version.compareTo(PrintTplVersion.V_2.getTplVer()) >= 0) || PrintTplVersion.V_1.getTplVer().equals(version)) {
                return true;
            }
            if ("PrintTplMetadata".equals(metadata.getType())) {
                // 动态轻模板处理
                return true;
            }
            // 如果是非简单模型，判断是否升格为简单模型。如果简单模型和非简单模型都行，则默认按简单模型处理。
            MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(metadata.getFormId());
            // A form whose type is not a BillEntityType, or is a QueryEntityType, counts as
            // simple; an absent type also fails the instanceof test and counts as simple.
            if (!(mainEntityType instanceof BillEntityType) || mainEntityType instanceof QueryEntityType) { //查询动态实体不作处理，按简单模型处理来处理
                return true;
            }
            // Collects the keys for the main entity and every entry entity, each prefixed with the
            // main entity's name and a dot.
            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            Set<String> keySets = new HashSet(30);
            for (EntityType entityType : allEntities.values()) {
                keySets.addAll(getAllFieldKey(mainEntityType.getName() + ".", entityType));
            }

            // 把引用字段加上
            String refDs = metadata.getRefDs();
            if (StringUtils.isNotEmpty(refDs)) {
                // refDs is a JSON list of maps; each referenced form's field keys are added with
                // that form's own name as the prefix.
                List<Map> resList = SerializationUtils.fromJsonString(refDs, List.class);

                for (Map item : resList) {
                    String formId = (String) item.get("formId");
                    mainEntityType = EntityMetadataCache.getDataEntityType(formId);
                    allEntities = mainEntityType.getAllEntities();
                    for (EntityType entityType : allEntities.values()) {
                        keySets.addAll(getAllFieldKey(mainEntityType.getName() + ".", entityType));
                    }
                }

            }
            boolean isSimpleDs = true;
            // 循环模板配置的控件，判断绑定的字段是否都存在于实体中，否则按非简单模型处理
            List<List<Control>> pages = metadata.getPages();
            loop:
            for (List<Control> page : pages) {
                for (Control dsControl : page) {
                    if (dsControl instanceof BaseDsControl) {
                        BaseDsControl baseDsControl = (BaseDsControl) dsControl;
                        String bindField = baseDsControl.getBindField();
                        String dataSource = baseDsControl.getDataSource();
                        String dsType = baseDsControl.getDsType();
                        if (StringUtils.isEmpty(dataSource)) {
                            continue;
                        }
                        // Only Main, Ref, Entry and Subentry controls are checked. The key is the
                        // data source's first dot segment plus the bound field, so data source
                        // "bill.entry" with bindField "qty" looks up "bill.qty"; controls without
                        // a data source are skipped.
                        if ("Main".equals(dsType) || "Ref".equals(dsType)
                                || "Entry".equals(dsType) || "Subentry".equals(dsType)) {
                            String key = dataSource.split("\\.")[0] + "." + bindField;
                            if (keySets.contains(key)) {
                                continue;
                            }
                            isSimpleDs = false;
                            // The first unknown key marks the template as not simple, and the
                            // labeled break leaves both loops.
                            break loop;
                        }

                    }
                }
            }
            keySets.clear();
            // Outside preview, a simple result is persisted: the version is set to V_1 in memory,
            // and the t_svc_printmeta row with the metadata's id is updated with that version and
            // the serialized metadata.
            if (isSimpleDs && !ExecuteContext.get().isPreview()) {
                // 升格为简单模型并保存
                String upVer = PrintTplVersion.V_1.getTplVer();
                metadata.setVersion(upVer);

                String sql = "update t_svc_printmeta set fversion=?,fdata=? where fid=?";
                DB.execute(DBRoute.basedata, sql, new SqlParameter[]{new SqlParameter("fversion", Types.VARCHAR, upVer), new SqlParameter("fdata", Types.LONGNVARCHAR, metadata.toString()), new SqlParameter("fid", Types.VARCHAR, metadata.getId())});
            }
            return isSimpleDs;
        } catch (Exception e) {
            log.error(e);
            return true;
        }
    }

    /**
     * 递归把模型所有主单、分录、子分录的key存储起来，判断简单模型所需要
     */
    private List<String> getAllFieldKey(String prefix, IDataEntityType dataEntityType) {

        // Field, flex and multi-basedata properties give prefix plus name. An ItemClassProp gives
        // two keys, for its reference type's number and name properties, and because of the
        // else-if order it never recurses. Other complex properties recurse with their name
        // appended, so prefix "bill." and complex "org" with field "number" give
        // "bill.org.number"; a blank prefix avoids a leading dot.
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        List<String> collection = new ArrayList(properties.size());
        for (IDataEntityProperty property : properties) {
            if (property instanceof FieldProp || property instanceof FlexProp || property instanceof MulBasedataProp) {
                collection.add(prefix + property.getName());
            } else if (property instanceof ItemClassProp) {
                ItemClassProp itemClassProp = (ItemClassProp) property;
                RefEntityType refEntityType = itemClassProp.getComplexType();
                DynamicProperty numberProp = refEntityType.getProperty(refEntityType.getNumberProperty());
                collection.add(prefix + itemClassProp.getName() + "." + numberProp.getName());
                DynamicProperty nameProp = refEntityType.getProperty(refEntityType.getNameProperty());
                collection.add(prefix + itemClassProp.getName() + "." + nameProp.getName());
            } else if (property instanceof IComplexProperty) {
                IComplexProperty complexProperty = (IComplexProperty) property;
                String prefixName = "";
                if (StringUtils.isBlank(prefix)) {
                    prefixName = complexProperty.getName() + ".";
                } else {
                    prefixName = prefix + complexProperty.getName() + ".";
                }

                collection.addAll(getAllFieldKey(prefixName, complexProperty.getComplexType()));
            }
            if (property instanceof EntryProp) {
                continue;
            }
        }
        return collection;
    }

}
