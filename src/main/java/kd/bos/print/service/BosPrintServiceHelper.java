/*
 * Static helper that runs print jobs and fetches their output files. A PrintWork first goes
 * through getAppId, which fills in each task's template metadata, form id, page id and model type.
 * It is then sent to a remote "BosPrintService" under the chosen app id, and the task id that
 * comes back becomes a PrtAttach. That PrtAttach is built from the shared distributed cache for
 * client-script output, or from the attachment provider otherwise. Direct cloud printing adds a
 * license check, printer lookup and status check, wraps the work in PrintWorkExt, and saves one
 * bos_printtask record per output file. Other methods read template ids and types from
 * t_svc_printmeta, and per-user print settings stored as JSON.
 */
package kd.bos.print.service;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.SqlParameter;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.service.DispatchServiceHelper;
import kd.bos.mservice.form.FormService;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.api.FileStorageType;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.api.metedata.MetadataUtil;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.utils.PrintModelTypeUtil;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.qrender.CPaper;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.provider.AttachmentServiceProvider;
import kd.bos.print.service.provider.ClientScptServiceProvider;
import kd.bos.print.service.provider.PrintWorkExt;
import kd.bos.print.service.util.PrintClientUtil;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;
import kd.bos.svc.acl.AclAdapter;
import kd.bos.svc.util.print.PrintFileUtil;
import kd.bos.template.orgctrl.model.PrintTemplateInfo;
import kd.sdk.annotation.ScriptDeprecated;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.annotation.SdkService;

import org.apache.commons.lang3.StringUtils;

/**
 * 打印服务帮助类
 */
@SdkService(name = "打印服务")
public class BosPrintServiceHelper {
    /**
     * Resource project name passed to ResManager for most localized messages here; the
     * client-offline and printer-busy messages use a different project.
     */
    private static final String PROJECT_NAME = "bos-print-service";

    /**
     * Appended to a form id to build the user-setting key read by getCusConfig; for example, form
     * "demo_bill" is read under "demo_bill_printsetting".
     */
    private static final String CONFIG_COMMON_SUFFIX = "_printsetting";

    private static final Log log = LogFactory.getLog(BosPrintServiceHelper.class);

    /**
     * One cache region with two uses: getPrtAttach reads client-script output from it, and
     * doPrintDirect writes the per-service "PrintServiceId:" flag to it.
     */
    private static final DistributeSessionlessCache distributeCache = AclAdapter.getCacheService().getDistributeSessionlessCache("CachePrtRegion");

    /**
     * 根据打印输出的任务ID获取打印附件包，文件位于附件中。
     *
     * @param taskId
     * @return
     * @see PrintWork#EXP_TYPE#EXP_PDF
     * @see PrintWork#EXP_TYPE#EXP_IMG
     */
    public static PrtAttach getPrtAttach(String taskId) {
        // No export type is passed, so client-script output held in the distributed cache is never
        // looked up here; use the two-argument overload for that.
        return AttachmentServiceProvider.getProvider().getPrtAttach(taskId);
    }

    /**
     * 根据打印输出的任务ID获取打印附件包
     *
     * @param taskId
     * @param expType
     * @return
     * @see PrintWork#EXP_TYPE#EXP_PDF
     * @see PrintWork#EXP_TYPE#EXP_IMG
     * @see PrintWork#EXP_TYPE#EXP_SCPT 客户端输出
     */
    public static PrtAttach getPrtAttach(String taskId, String expType) {
        // Client-script output is not stored as attachments: it is read from the cache under the
        // task's key, where each entry maps a sequence-number string to a file path.
        if (PrintWork.EXP_TYPE.EXP_SCPT.getCode().equals(expType)) {
            Map<String, String> scptMap = distributeCache.getAll(ClientScptServiceProvider.getTaskKey(taskId));
            PrtAttach prtAttach = new PrtAttach();
            prtAttach.setTaskId(taskId);
            prtAttach.setExtType(expType);
            // Marked as temporary storage so that getFileInputStream(filePath, diskType) reads
            // these paths from temp storage.
            prtAttach.setDiskType(FileStorageType.TEMP_FILE.getCode());
            for (Map.Entry<String, String> entry : scptMap.entrySet()) {
                PrtAttach.AttachDetail detail = new PrtAttach.AttachDetail();
                // The cache key must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException. The attach id joins the task id and sequence, so task
                // "t1" with entry "2" gives "t1_2".
                detail.setSeq(Integer.parseInt(entry.getKey()));
                detail.setAttachId(taskId + "_" + detail.getSeq());
                detail.setFilePath(entry.getValue());
                detail.setSource("B");
                prtAttach.addAttachDetail(detail);
            }
            return prtAttach;
        } else {
            // Every export type other than client script resolves through the attachment provider.
            return AttachmentServiceProvider.getProvider().getPrtAttach(taskId);
        }
    }

    /**
     * 根据模板编码获取模板Id
     *
     * @param tplNum
     * @return
     */
    public static String getTplIdByNum(String tplNum) {
        // Parameterized lookup that returns the fid of the first matching row, or null when no
        // template has this number.
        String sql = "select fid from t_svc_printmeta where fnumber=?";
        SqlParameter[] sqlParams = new SqlParameter[1];
        sqlParams[0] = new SqlParameter("fnumber", Types.VARCHAR, tplNum);
        return DB.query(DBRoute.basedata, sql,
                sqlParams, dSet -> {
                    if (dSet.next()) {
                        return dSet.getString("fid");
                    }
                    return null;
                });
    }


    /**
     * 根据一批模板编码，获取打印云模板信息
     *
     * @param tplNums
     * @return
     */
    public static Map<String, String> getTplIdByNum(List<String> tplNums) {
        // Builds an IN clause over all given numbers in one query. Numbers with no row are simply
        // absent from the returned map, and a duplicate number keeps the last fid read.
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fid,fnumber from t_svc_printmeta where");
        sqlBuilder.appendIn("fnumber", tplNums.toArray());
        return DB.query(DBRoute.basedata, sqlBuilder, dSet -> {
            Map<String, String> tplMap = new HashMap<>(tplNums.size());
            while (dSet.next()) {
                tplMap.put(dSet.getString("fnumber"), dSet.getString("fid"));
            }
            return tplMap;
        });
    }

    /**
     * 根据一批模板编码，获取打印云模板信息
     *
     * @param tplNums
     * @return
     */
    public static Map<String, TplInfo> getTplByNum(List<String> tplNums) {
        // Same query as the number-to-id overload, plus ftype, so callers get id, number and type
        // together keyed by number.
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fid,fnumber,ftype from t_svc_printmeta where");
        sqlBuilder.appendIn("fnumber", tplNums.toArray());
        return DB.query(DBRoute.basedata, sqlBuilder, dSet -> {
            Map<String, TplInfo> tplMap = new HashMap<>(tplNums.size());
            while (dSet.next()) {
                String tplId = dSet.getString("fid");
                String tplNum = dSet.getString("fnumber");
                String tplType = dSet.getString("ftype");
                tplMap.put(tplNum, new TplInfo(tplId, tplNum, tplType));
            }
            return tplMap;
        });
    }

    /**
     * 根据模板编码判断是否为新打印模板
     *
     * @param tplNum
     * @return
     */
    public static Boolean isNewTpl(String tplNum) {
        // Gives a three-way answer: true when the stored type is "B", false for any other type,
        // and null when no template with this number exists.
        Map<String, TplInfo> tplByNum = getTplByNum(Collections.singletonList(tplNum));
        if (tplByNum != null && !tplByNum.isEmpty()) {
            TplInfo tplInfo = tplByNum.get(tplNum);
            if ("B".equals(tplInfo.getTplType())) {
                return true;
            } else {
                return false;
            }
        } else {
            return null;
        }
    }

    /**
     * 执行打印逻辑,返回打印结果,不保存文件到oss
     *
     * @param work
     * @return
     */
    @ScriptDeprecated
    public static List<CPaper> getPrintExecRes(PrintWork work) {
        // Forces temporary storage, so the pages are returned without being saved as attachments.
        // Any exception from resolving the app or from the remote call is logged and rethrown
        // unchanged.
        work.setFileStorageType(FileStorageType.TEMP_FILE);
        try {
            String appId = getAppId(work);
            return (List<CPaper>) DispatchServiceHelper.invokeBOSServiceByAppId(appId, "BosPrintService", "getPrintExecRes", new Object[]{work});
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
    }


    /**
     * 执行打印逻辑，不支持通过客户端进行打印
     *
     * @param work 打印工作
     * @return 返回的打印属性信息如路径请查看 FileStorageType
     */
    public static PrtAttach execPrint(PrintWork work) {
        // Overrides whatever storage type the caller set; results always go to temporary files.
        work.setFileStorageType(FileStorageType.TEMP_FILE);
        // Client export is rejected before any metadata lookup or remote call is made.
        if (PrintWork.EXP_TYPE.EXP_CLIENT.getCode().equals(work.getExpType())) {
            throw new KDBizException(ResManager.loadKDString("该接口不支持通过客户端进行打印。", "BosPrintServiceHelper_2",
                    PROJECT_NAME));
        }
        return runPrint(work);
    }

    /**
     * 执行打印逻辑
     *
     * @deprecated 请改调用execPrint方法
     */
    @SdkDeprecated
    @Deprecated
    public static PrtAttach doPrint(PrintWork work) {
        // Unlike execPrint, a storage type the caller already set is kept; only a missing one
        // falls back to attachment storage.
        FileStorageType fileStorageType = work.getFileStorageType();
        if (fileStorageType == null) {
            log.warn("该方法已经不再维护，请改调用execPrint方法。");
            //未指定存储类型时保存为附件
            work.setFileStorageType(FileStorageType.ATTACHMENT_FILE);
        }
        if (PrintWork.EXP_TYPE.EXP_CLIENT.getCode().equals(work.getExpType())) {
            throw new KDBizException(ResManager.loadKDString("该接口不支持通过客户端进行打印。", "BosPrintServiceHelper_2",
                    PROJECT_NAME));
        }
        return runPrint(work);
    }

    /**
     * Shared by execPrint, doPrint and doPrintDirect. getAppId must run first because it fills the
     * metadata, form id and model type on each task. The remote call returns a task id, and the
     * work's export type then decides whether the output is read from the cache or from
     * attachments.
     */
    private static PrtAttach runPrint(PrintWork work) {
        try {
            String appId = getAppId(work);
            String taskId = (String) DispatchServiceHelper.invokeBOSServiceByAppId(appId, "BosPrintService", "doPrint", new Object[]{null, work});
            return getPrtAttach(taskId, work.getExpType());
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
    }

    /**
     * The language falls back to zh_CN when empty, but only for the metadata lookup here; the
     * work's own print language is left unchanged.
     */
    private static String getAppId(PrintWork work) {
        String printLang = work.getPrintLang();
        if (StringUtils.isEmpty(printLang)) {
            //默认使用中文
            printLang = Lang.zh_CN.toString();
        }
        List<PrintTask> printTasks = work.getTaskList();
        for (PrintTask task : printTasks) {
            // Metadata already set on a task is reused. Otherwise it is loaded by template id, and
            // a missing template stops the whole work with PrintException code "4".
            if (task.getMetadata() == null) {
                PrintMetadata metadata = MetadataUtil.getMetadata(task.getTplId(), printLang);
                if (metadata == null) {
                    throw new PrintException("4", ResManager.loadKDString("模版不存在。", "BosPrintServiceHelper_0", PROJECT_NAME));
                }
                task.setMetadata(metadata);
            }
            // The form id always comes from the template metadata and replaces any value already
            // set on the task.
            String formId = task.getMetadata().getFormId();
            task.setFormId(formId);
            // A task without its own page id inherits the work's page id.
            if (kd.bos.dataentity.utils.StringUtils.isEmpty(task.getPageId())) {
                task.setPageId(work.getPageId());
            }
        }
        fillModelType(work);
        // Prefers the dedicated "svc-print" app when it is deployed. Otherwise it uses the app
        // that owns the first task's form, and finally "bos" if that app id is blank. The fallback
        // branch needs at least one task in the list.
        String appId = "svc-print";
        if (!AclAdapter.getAclServiceLookup().hasDeployedAppId(appId)) {
            String formId = printTasks.get(0).getFormId();
            appId = ServiceFactory.getService(FormService.class).getAppId(formId);
            if (kd.bos.dataentity.utils.StringUtils.isBlank(appId)) {
                appId = "bos";
            }
        }
        return appId;
    }

    /**
     * 根据文件路径和存储类型获取文件流
     *
     * @param filePath
     * @param diskType
     * @return
     * @see PrintWork#EXP_TYPE#EXP_PDF
     * @see PrintWork#EXP_TYPE#EXP_IMG
     */
    public static InputStream getFileInputStream(String filePath, String diskType) {
        // Thin delegate; diskType should be the code from PrtAttach.getDiskType so the path is
        // read from the matching storage.
        return PrintFileUtil.getFileInputStream(filePath, diskType);
    }


    /**
     * 默认临时文件
     *
     * @param filePath
     * @return
     */
    @ScriptDeprecated
    public static InputStream getFileInputStream(String filePath) {
        // Only suitable for temp-file output, such as client-script results or anything from
        // execPrint.
        return PrintFileUtil.getFileInputStream(filePath, FileStorageType.TEMP_FILE.getCode());
    }


    @ScriptDeprecated
    static void fillModelType(PrintWork work) {
        // Queries bos_formmeta once for all task form ids and converts each stored model type with
        // PrintModelTypeUtil. A task whose form has no row gets "dynamic". Any query failure is
        // logged and swallowed, so printing continues with the print types unchanged.
        List<PrintTask> taskList = work.getTaskList();
        List<String> formIds = taskList.stream().map(item -> item.getFormId()).collect(Collectors.toList());
        // An empty task list has nothing to fill, so the query is skipped.
        if (CollectionUtils.isEmpty(formIds)) {
            return;
        }
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("Print.QueryModelType", "bos_formmeta", "number,modeltype",
                new QFilter[]{new QFilter("number", "in", formIds)}, null);) {
            Map<String, String> modelTypeMap = new HashMap<>(taskList.size());
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                String modelType = row.getString("modeltype");
                modelType = PrintModelTypeUtil.bosModelType2Print(modelType);
                modelTypeMap.put(row.getString("number"), modelType);
            }
            for (PrintTask task : taskList) {
                task.setPrintType(modelTypeMap.getOrDefault(task.getFormId(), "dynamic"));
            }
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * 执行接口级云打印，直接打印。
     *
     * @param printerId 打印机ID
     * @param printWork 打印工作
     * @return PrtAttach if it is not client print：返回的打印属性信息如路径请查看 FileStorageType
     */
    public static PrtAttach doPrintDirect(String printerId, PrintWork printWork) {
        // The license is checked before the printer is resolved, so an unlicensed tenant fails
        // without any printer lookup.
        printWork.setFileStorageType(FileStorageType.TEMP_FILE);
        //检查云打印授权码
        LicenseCheckResult licenseCheckResult = PrintClientUtil.checkCloudPrintLicense();
        if (!licenseCheckResult.getHasLicense()) {
            throw new KDBizException(licenseCheckResult.getMsg());
        }
        printWork.setPrinterId(printerId);
        // May switch the export type to client, depending on the printer's service type, so the
        // check below must use the wrapped work rather than printWork.
        PrintWorkExt work = handPrintWork(printWork);
        PrtAttach prtAttach = runPrint(work);
        // Client output, which handPrintWork forces for type "B" printers, returns here without
        // saving any task records.
        if (PrintWork.EXP_TYPE.EXP_CLIENT.getCode().equals(work.getExpType())) {
            return prtAttach;
        }
        // For the printers that reach this point, handPrintWork set serviceN to
        // String.valueOf(serviceId), so the Long.parseLong below parses a numeric string.
        Object printerAddress = work.getPrinterName();
        String serviceN = work.getServiceN();
        List<PrtAttach.AttachDetail> attachDetails = prtAttach.getAttachDetail();
        List<DynamicObject> dynamicObjects = new ArrayList<>(attachDetails.size());
        ORM orm = ORM.create();
        // One bos_printtask record is created per output file. Each gets a fresh generated id, a
        // random UUID as its number, and the file's path and name.
        for (PrtAttach.AttachDetail detail : attachDetails) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("bos_printtask");
            Date date = new Date();
            dynamicObject.set("id", orm.genLongId("bos_printtask"));
            dynamicObject.set("name", detail.getFileName());
            dynamicObject.set("number", UUID.randomUUID());
            dynamicObject.set("accountid", String.valueOf(RequestContext.get().getAccountId()));
            dynamicObject.set("serviceId", Long.parseLong(serviceN));
            dynamicObject.set("bsdprinter", work.getPrinterId());
            dynamicObject.set("printeraddress", printerAddress);
            dynamicObject.set("configkey", " ");
            dynamicObject.set("cacheid", " ");
            dynamicObject.set("printstatus", '1');
            dynamicObject.set("filepath", detail.getFilePath());
            dynamicObject.set("modifytime", date);
            dynamicObject.set("createtime", date);
            dynamicObject.set("enable", '1');
            dynamicObject.set("printtype", "pdf");
            dynamicObject.set("creator", RequestContext.get().getUserId());
            dynamicObject.set("createtimestamp", System.currentTimeMillis());
            dynamicObjects.add(dynamicObject);
        }
        // All task records are saved in a single call after the loop.
        SaveServiceHelper.save(dynamicObjects.toArray(new DynamicObject[0]));
        // Flags the print service as active with a timeout of 7200. The put is skipped when the
        // flag is already "true", so an existing entry keeps its original expiry.
        String key = "PrintServiceId:" + serviceN;
        if (!"true".equals(distributeCache.get(key))) {
            distributeCache.put(key, "true", 7200);
        }
        return prtAttach;
    }

    /**
     * 新单据列表打印，获取用户选满自定义打印机Id
     *
     * @param userId
     * @param formId
     * @return
     */
    public static Long getPrinterId(Long userId, String formId) {
        // Null arguments give null instead of an error. The stored value goes through toString, so
        // both numeric and string JSON values parse; a non-numeric string throws
        // NumberFormatException.
        if (null == userId || null == formId) {
            return null;
        }
        Object printerId = getCusConfig(userId, formId, "printerid");
        if (null != printerId) {
            return Long.valueOf(printerId.toString());
        }
        return null;
    }

    /**
     * 新单据列表打印，获取用户选满自定义打印语言
     *
     * @param userId
     * @param formId
     * @return
     */
    public static String getPrintLang(Long userId, String formId) {
        if (null == userId || null == formId) {
            return null;
        }
        // Whatever JSON type is stored is returned as its string form.
        Object printLang = getCusConfig(userId, formId, "printlang");
        if (null != printLang) {
            return String.valueOf(printLang);
        }
        return null;
    }

    /**
     * 新单据列表打印，获取用户的打印模板
     *
     * @param userId 用户id
     * @param formId 单据标识
     * @return 打印模板
     */
    public static PrintTemplateInfo getPrintTemplate(Long userId, String formId) {
        // Unlike the other user-setting getters, null arguments throw instead of returning null.
        if (null == userId || null == formId) {
            throw new KDBizException(ResManager.loadKDString("请输入用户Id和表单Id。", "BosPrintServiceHelper_4", PROJECT_NAME));
        }
        try {
            // The implementation class is loaded by name and a new instance is made on every call.
            // Any failure, including one thrown inside the service, is logged with its cause and
            // rethrown as a generic KDBizException.
            Class<?> clazz = TypesContainer.getOrRegister("kd.bos.template.orgctrl.service.PrintTemplateServiceImpl");
            Object service = clazz.newInstance();
            Method method = clazz.getMethod("getPrintTemplate", Long.class, String.class);
            return (PrintTemplateInfo) method.invoke(service, userId, formId);
        } catch (Exception e) {
            log.error("获取打印模板信息失败。", e);
            throw new KDBizException(ResManager.loadKDString("获取打印模板信息失败。", "BosPrintServiceHelper_5", PROJECT_NAME));
        }
    }

    /**
     * Reads the user's setting for this form and parses it as a JSON object. It returns the value
     * under the given key, or null when the setting is blank, parses to an empty map, or lacks the
     * key.
     */
    private static Object getCusConfig(Long userId, String formId, String type) {
        if (null == userId || null == formId) {
            return null;
        }
        String key = formId + CONFIG_COMMON_SUFFIX;
        String settingData = UserConfigServiceHelper.getSetting(userId, key);
        if (kd.bos.dataentity.utils.StringUtils.isNotBlank(settingData)) {
            Map<String, Object> jsonData = SerializationUtils.fromJsonString(settingData, Map.class);
            if (!CollectionUtils.isEmpty(jsonData)) {
                return jsonData.get(type);
            }
        }
        return null;
    }

    /**
     * Resolves the cloud printer and checks its status before wrapping the work. The printer id
     * must be a numeric string, or Long.parseLong throws NumberFormatException.
     */
    private static PrintWorkExt handPrintWork(PrintWork printWork) {
        String printerId = printWork.getPrinterId();
        if (printerId == null) {
            throw new KDBizException(ResManager.loadKDString("获取打印服务失败，请检查printerId。", "BosPrintServiceHelper_1", PROJECT_NAME));
        }
        PrintClientUtil.CloudPrinter cloudPrint = PrintClientUtil.getCloudPrinter(Long.parseLong(printerId));
        if (cloudPrint == null) {
            throw new KDBizException(ResManager.loadKDString("获取打印服务失败，请检查printerId。", "BosPrintServiceHelper_1", PROJECT_NAME));
        }
        String serviceN = cloudPrint.getServiceN();
        long serviceId = cloudPrint.getServiceId();
        String serviceType = cloudPrint.getServiceType();
        String printerName = cloudPrint.getPrinterName();
        boolean isNewPrinter = "B".equals(serviceType);
        PrintClientUtil.PrinterStatus printerStatus = PrintClientUtil.printerStatus(cloudPrint.getServiceN(), cloudPrint.getPrinterName(), cloudPrint.getServiceType());
        // Only offline and busy stop the job, both with PrintException code "5"; any other status
        // continues.
        if (printerStatus == PrintClientUtil.PrinterStatus.offline) {
            throw new PrintException("5", ResManager.loadKDString("打印客户端不在线。", "ClientPreview_3", "bos-noteprint"));
        }
        if (printerStatus == PrintClientUtil.PrinterStatus.busy) {
            throw new PrintException("5", ResManager.loadKDString("当前打印机繁忙，请稍后再试。", "ClientPreview_9", "bos-noteprint"));
        }
        // The original work is wrapped, not copied field by field, and the wrapper carries the
        // printer name and service number.
        PrintWorkExt workProxy = new PrintWorkExt(printWork);
        workProxy.setPrinterName(printerName);
        // Type "B" printers always print through the client, using the printer's own service
        // number. Other printers use the numeric service id and cannot accept a client export.
        if (isNewPrinter) {
            workProxy.setExpType(PrintWork.EXP_TYPE.EXP_CLIENT.getCode());
            workProxy.setServiceN(serviceN);
        } else {
            workProxy.setServiceN(String.valueOf(serviceId));
            if (PrintWork.EXP_TYPE.EXP_CLIENT.getCode().equals(printWork.getExpType())) {
                //云打印的逻辑 由服务端直接执行。
                throw new KDBizException(ResManager.loadKDString("当前选择打印机，不支持使用新客户端进行打印。", "BosPrintServiceHelper_3", PROJECT_NAME));
            }
        }
        return workProxy;
    }

    /**
     * 模板key、Id、类型
     */
    @SdkPublic
    public static class TplInfo {
        /**
         * Template data from t_svc_printmeta: tplKey holds the template number (fnumber), and
         * tplType is the ftype column, where "B" marks a new template for isNewTpl.
         */
        private String tplId;
        private String tplKey;
        private String tplType;

        /**
         * Arguments go in the order id, number, type, matching how getTplByNum reads its columns.
         */
        public TplInfo(String tplId, String tplKey, String tplType) {
            this.tplId = tplId;
            this.tplKey = tplKey;
            this.tplType = tplType;
        }

        public String getTplId() {
            return tplId;
        }

        public void setTplId(String tplId) {
            this.tplId = tplId;
        }

        public String getTplKey() {
            return tplKey;
        }

        public void setTplKey(String tplKey) {
            this.tplKey = tplKey;
        }

        public String getTplType() {
            return tplType;
        }

        public void setTplType(String tplType) {
            this.tplType = tplType;
        }
    }
}
