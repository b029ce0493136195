/*
 * Exposes the REST endpoints under /kdprint/client that a print client calls: a heartbeat,
 * resource downloads (fonts, templates, script files and images), and printer and task management.
 * Almost every endpoint first runs checkPermission for the current user and returns failure code
 * "702" when it is denied. Any exception is logged and also returned as "702" with its message.
 * Printer and task work is handed to one shared PrintClientService. File bytes come from the
 * temp-file cache or the attachment file service, and script file paths are looked up in a
 * distributed cache region.
 */
package kd.bos.print.service.webapi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.result.OpenApiFile;
import kd.bos.print.core.ctrl.common.util.StreamUtil;
import kd.bos.print.service.provider.AttachmentServiceProvider;
import kd.bos.print.service.provider.ClientScptServiceProvider;
import kd.bos.print.service.util.PrintClientUtil;
import kd.bos.print.service.webapi.service.PrintClientService;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.svc.util.print.PrintPermissionUtil;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.bos.svc.util.print.PrtTaskResultServiceHelper;

@ApiController(value = "bos", desc = "打印客户端服务API")
@ApiMapping("/kdprint/client")
public class PrintClientControler {
    private Log log = LogFactory.getLog(PrintClientControler.class);
    /**
     * One service instance serves every request on this controller; the controller itself keeps no
     * per-request state.
     */
    private PrintClientService clientService = new PrintClientService();

    private DistributeSessionlessCache getDistributeSessionlessCache() {
        // The cache handle is fetched on every call. Script file paths are read from the
        // "CachePrtRegion" region by task key and sequence.
        return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("CachePrtRegion",
                new DistributeCacheHAPolicy(true, true));
    }

    @ApiGetMapping(value = "/touchServer", desc = "客户端访问服务")
    public CustomApiResult<String> touchServer(@NotNull @ApiParam(value = "服务编码", required = true) String serviceNumber) {
        // The heartbeat is recorded before the permission check, so a client without permission is
        // still registered before the failure is returned.
        String globalSessionId = RequestContext.get().getGlobalSessionId();

        PrintClientUtil.doHeartBeat(globalSessionId, serviceNumber);

        // 校验客户端权限
        if (!checkPermission()) {
            return CustomApiResult.fail("702", "permission error");
        }
        return CustomApiResult.success("success");
    }

    private boolean checkPermission() {
        // Checks the current user against the "cts" app and the bos_cloudprintmanage form. The app
        // lookup result is dereferenced directly.
        return PermissionServiceHelper.checkPermission(
                RequestContext.get().getCurrUserId(), /** 用户Id **/
                AppMetadataCache.getAppInfoByNumber("cts").getId(), /** 应用Id **/
                "bos_cloudprintmanage", /** 表单Id **/
                "47156aff000000ac" /** 权限项Id **/
        );
    }

    @ApiGetMapping(value = "/downloadRc", desc = "下载打印文件资源")
    public CustomApiResult<OpenApiFile> downloadRc(@ApiParam(value = "资源文件标识", required = true) String rcKey,
                                                   @ApiParam("资源文件类型")String type) {
        // type picks the branch. A null or unrecognised type falls through to the image lookup at
        // the end. The font branch runs no permission check.
        try {
            if ("font".equals(type)) {
                Map<String, Object> fontInfo = clientService.getFontInfo(rcKey);
                Object data = fontInfo.get("data");
                String url = String.valueOf(fontInfo.get("url"));
                String fileName = String.valueOf(fontInfo.get("fileName"));
                // When the font info has no inline data, the bytes are streamed from the
                // attachment file service at the stored url. Either way the data is cast to byte[]
                // below.
                if(data==null){
                    InputStream inputStream = FileServiceFactory.getAttachmentFileService().getInputStream(url);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    StreamUtil.copy(inputStream, outputStream, 1024);
                    data = outputStream.toByteArray();
                    inputStream.close();
                    outputStream.close();
                }
                OpenApiFile result = new OpenApiFile(fileName,
                        "application/octet-stream",
                        true,
                        (byte[])data);
                return CustomApiResult.success(result);
            }
            if ("tpl".equals(type)) {
                // Permission is checked before rcKey is decoded, so a denied caller never reaches
                // the temp-file cache.
                if (!checkPermission()) {
                    return CustomApiResult.fail("702", "permission error");
                }
                // rcKey 为 base64 编码，这里解码
                rcKey = new String(Base64.getDecoder().decode(rcKey.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // The decoded key becomes the query string of a temp-file download url.
                String url = "tempfile/download.do?" + rcKey;
                try (InputStream inputStream = tempFileCache.getInputStream(url)) {
                    StreamUtil.copy(inputStream, outputStream, 1024);
                }
                OpenApiFile result = new OpenApiFile("tpl.png",
                        "application/json",
                        true,
                        outputStream.toByteArray());
                // 一次性文件
                tempFileCache.remove(url);
                return CustomApiResult.success(result);
            }
            if ("scpt".equals(type)) {
                // The key is expected as taskId_seq, and only the first two parts are used. A key
                // without an underscore throws an index exception, which the outer catch returns
                // as "702".
                String[] arr = rcKey.split("_");
                String taskId = arr[0];
                String seq = arr[1];
                String taskKey = ClientScptServiceProvider.getTaskKey(taskId);
                PrtTaskResult prtResult = PrtTaskResultServiceHelper.getPrtResult(taskId);
                boolean bizFormPrintItem = PrintPermissionUtil.checkPermission(false, prtResult);
                boolean printerNewPermItem = checkPermission();
                // Access is granted if either the business-form print permission on the task
                // result or the client permission passes; both are evaluated before the test.
                if (!bizFormPrintItem && !printerNewPermItem) {
                    return CustomApiResult.fail("702", "permission error");
                }
                String filePath = getDistributeSessionlessCache().get(taskKey, seq);
                if (StringUtils.isBlank(filePath)) {
                    // A missing or blank cached path returns code "602" rather than "702".
                    return CustomApiResult.fail("602","File Not Exist");
                }
                TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                String url = "tempfile/download.do?" + filePath;
                // Unlike the tpl branch, the temp file is left in the cache after download.
                try (InputStream inputStream = tempFileCache.getInputStream(url)) {
                    StreamUtil.copy(inputStream, outputStream, 1024);
                }
                byte[] oriByte = outputStream.toByteArray();
                OpenApiFile result = new OpenApiFile(seq+".tpl",
                        "application/json",
                        true,
                        oriByte);
                return CustomApiResult.success(result);
            }
            // rcKey 不能包含路径相关的非法字符，从而访问其他文件
            if(containsIllegalChar(rcKey)) {
                log.warn("rcKey contains illegal char,rcKey=%s", rcKey);
                return CustomApiResult.fail("702", "rcKey contains illegal char.");
            }
            // The image bytes come from the attachment provider and are named rcKey plus ".png".
            byte[] image = AttachmentServiceProvider.getProvider().getImage(rcKey);
            String fileName = rcKey + ".png";
            OpenApiFile result = new OpenApiFile(fileName,
                    "image",
                    true,
                    image);
            return CustomApiResult.success(result);
        } catch (Exception e) {
            log.error(e);
            return CustomApiResult.fail("702", e.getMessage());
        }
    }

    /**
     * Rejected substrings are the parent-directory sequences with both slash kinds, angle brackets
     * and the double quote; matching is a plain case-sensitive contains.
     */
    private static String[] illegalChars = new String[]{"../","..\\","<",">","\""};

    private static boolean containsIllegalChar(String path) {
        // A null key counts as clean and is passed on to getImage.
        if(path==null) {
            return false;
        }
        for(String illegalChar : illegalChars) {
            if(path.contains(illegalChar)) {
                return true;
            }
        }
        return false;
    }

    @ApiPostMapping(value = "/addPrinter", desc = "添加打印机")
    public CustomApiResult<String> addPrinter(@Valid @ApiRequestBody(value = "打印机参数信息", required = true) ClientPrinterParam printerParam) {
        // @Valid triggers bean validation of printerParam before the body runs.
        try {
            if (!checkPermission()) {
                return CustomApiResult.fail("702", "permission error");
            }
            boolean success = clientService.addPrinter(printerParam);
            // A false result from the service is returned as "702" with a localised message
            // instead of an exception.
            if (success) {
                return CustomApiResult.success(ResManager.loadKDString("添加成功。", "PrintClientController_0", "bos-print-service", new Object[0]));
            } else {
                return CustomApiResult.fail("702", ResManager.loadKDString("添加失败。", "PrintClientController_1", "bos-print-service", new Object[0]));
            }
        } catch (Exception e) {
            log.error(e);
            return CustomApiResult.fail("702", e.getMessage());
        }
    }

    @ApiPostMapping(value = "/delPrinter", desc = "删除打印机")
    public CustomApiResult<String> delPrinter(@Valid @ApiRequestBody(value = "删除打印机信息", required = true) DelPrinterParam printerParam) {
        // No result is checked: success is returned unless the service throws.
        try {
            if (!checkPermission()) {
                return CustomApiResult.fail("702", "permission error");
            }
            clientService.delPrinter(printerParam);
            return CustomApiResult.success(ResManager.loadKDString("删除成功。", "PrintClientController_2", "bos-print-service", new Object[0]));
        } catch (Exception e) {
            log.error(e);
            return CustomApiResult.fail("702", e.getMessage());
        }

    }

    /**
     * 查询打印机
     *
     * @Title: queryPrinter
     */
    @ApiPostMapping(value = "/queryPrinter", desc = "查询打印机")
    public CustomApiResult<@ApiResponseBody("返回打印机信息") ClientPrinterParam> queryPrinter(@NotNull @ApiParam(value = "服务编码", required = true) String serviceNumber) {
        // Returns whatever the service finds for serviceNumber, including null, wrapped as
        // success.
        try {
            // 校验客户端权限
            if (!checkPermission()) {
                return CustomApiResult.fail("702", "permission error");
            }
            ClientPrinterParam clientPrinterParam = clientService.queryPrinter(serviceNumber);

            return CustomApiResult.success(clientPrinterParam);
        } catch (Exception e) {
            log.error(e);
            return CustomApiResult.fail("702", e.getMessage());
        }
    }

    /**
     * 查询任务
     *
     * @Title: queryTask
     */
    @ApiPostMapping(value = "/queryTask", desc = "查询打印任务")
    public CustomApiResult<@ApiResponseBody("返回打印机任务信息") ClientPrintTask> queryTask(@NotNull @ApiParam(value = "服务编码", required = true) String serviceNumber) {
        // Returns the service's task for the given serviceNumber; the client polls this after
        // registering through touchServer.
        try {
            // 校验客户端权限
            if (!checkPermission()) {
                return CustomApiResult.fail("702", "permission error");
            }
            ClientPrintTask clientTask = clientService.queryTask(serviceNumber);

            return CustomApiResult.success(clientTask);
        } catch (Exception e) {
            log.error(e);
            return CustomApiResult.fail("702", e.getMessage());
        }
    }

    /**
     * 更新任务状态
     *
     * @Title: updateTaskStatus
     */
    @ApiPostMapping(value = "/updateTaskStatus", desc = "更新打印状态")
    public CustomApiResult<String> updateTaskStatus(@NotNull @ApiParam(value = "服务编码", required = true) String taskId,
                                                    @NotNull @ApiParam(value = "服务编码", required = true) boolean status) {
        // taskId and the primitive boolean status are passed straight to the service's updateTask;
        // success is returned unless it throws.
        try {
            // 校验客户端权限
            if (!checkPermission()) {
                return CustomApiResult.fail("702", "permission error");
            }
            clientService.updateTask(taskId, status);
            return CustomApiResult.success("success");
        } catch (Exception e) {
            log.error(e);
            return CustomApiResult.fail("702", e.getMessage());
        }
    }
}
