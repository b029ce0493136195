/*
 * Exposes POST endpoints under /kdprint/lang for print template multi-language data: listing
 * templates for an app, loading translation data, applying uploaded translation data and building
 * deploy files. Every endpoint first checks the current user's permission through checkPermission
 * and returns failure code 702 if it is denied. It then delegates to a new PrintMultiLangService
 * created for that call. Any exception is logged and also returned as code 702 with its message,
 * so callers cannot tell a denial from an error by the code alone. Apart from the static logger,
 * no state is shared between calls.
 */
package kd.bos.print.service.webapi;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.print.param.PrintDeployFile;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.print.service.webapi.service.PrintMultiLangService;
import kd.bos.service.metadata.util.GzipUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Print Multi Lang Controller
 */
@ApiController(value = "bos", desc = "打印模板多语言服务API")
@ApiMapping("/kdprint/lang")
public class PrintMultiLangController {

    private static final Log log = LogFactory.getLog(PrintMultiLangController.class);

    /**
     * Returns the service's map of template lists for appId unchanged, wrapped as a success
     * result.
     */
    @ApiPostMapping("/queryTplIds")
    public CustomApiResult<Map<String, List<PrintTplInfo>>> queryTplIds(@ApiParam("应用ID") String appId) {
        try {
            if(!checkPermission("47150e89000000ac")) return CustomApiResult.fail("702", "permission error, need modify perm item.");
            PrintMultiLangService service = new PrintMultiLangService();
            Map<String, List<PrintTplInfo>> formId2TplIdMap = service.queryTplIds(appId);
            return CustomApiResult.success(formId2TplIdMap);
        } catch (Exception e) {
            log.error(e);
            // Any failure, including a failed permission lookup, is logged and returned as code
            // 702 with the exception message.
            return CustomApiResult.fail("702", e.getMessage());
        }
    }

    /**
     * Checks the current request's user against the given permission item on entity
     * bos_manageprinttpl, scoped to the app looked up by number "cts". If that lookup yields null,
     * getId throws a NullPointerException, and the calling endpoint's catch block turns it into
     * code 702.
     */
    private boolean checkPermission(String item) {
        return PermissionServiceHelper.checkPermission(
                RequestContext.get().getCurrUserId(),
                AppMetadataCache.getAppInfoByNumber("cts").getId(),
                "bos_manageprinttpl",
                item);
    }

    /**
     * Works like queryTplIds but calls the service overload that also takes srcLang.
     */
    @ApiPostMapping("/queryTplInfo")
    public CustomApiResult<Map<String, List<PrintTplInfo>>> queryTplInfo(@ApiParam("应用ID") String appId, @ApiParam("语言") String srcLang) {
        try {
            if(!checkPermission("47150e89000000ac")) return CustomApiResult.fail("702", "permission error, need modify perm item.");
            PrintMultiLangService service = new PrintMultiLangService();
            Map<String, List<PrintTplInfo>> formId2TplIdMap = service.queryTplIds(appId, srcLang);
            return CustomApiResult.success(formId2TplIdMap);
        } catch (Exception e) {
            log.error(e);
            // As in queryTplIds, errors are returned as code 702.
            return CustomApiResult.fail("702", e.getMessage());
        }
    }

    @ApiPostMapping("/loadMultiLangData")
    public CustomApiResult<PrintMultiLangData> loadMultiLangData(@Valid @ApiRequestBody(value = "打印多语言参数", required = true) PrintMultiLangParam param) {
        try {
            // Uses the same permission item as the two query endpoints.
            if(!checkPermission("47150e89000000ac")) return CustomApiResult.fail("702", "permission error, need view perm item.");
            PrintMultiLangService service = new PrintMultiLangService();
            PrintMultiLangData multiLangData = service.loadMultiLangData(param);
            return CustomApiResult.success(multiLangData);
        } catch (Exception e) {
            log.error(e);
            // As in the query endpoints, a failure here returns code 702 with the exception message.
            return CustomApiResult.fail("702", e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    @ApiPostMapping("/applyMultiLangData")
    public CustomApiResult<String> applyMultiLangData(@ApiParam(value = "Gzip多语言数据", required = true) String gzipData) {
        try {
            // Applying data is guarded by a different permission item from the query and load
            // endpoints.
            if(!checkPermission("4715a0df000000ac")) return CustomApiResult.fail("702", "permission error, need modify perm item.");
            PrintMultiLangService service = new PrintMultiLangService();
            // The request body is a gzip-compressed string; it is decompressed as UTF-8 and parsed
            // from JSON into PrintMultiLangData. A malformed payload fails here, before the
            // service is called, so nothing is applied.
            PrintMultiLangData param = SerializationUtils.fromJsonString(GzipUtils.uncompress(gzipData, "utf-8"), PrintMultiLangData.class);
            service.applyMultiLangData(param);
        } catch (Exception e) {
            log.error(e);
            return CustomApiResult.fail("702", e.getMessage());
        }
        // The success result is reached only after decompression, parsing and applying all finish
        // without an exception.
        return CustomApiResult.success("success");
    }

    @ApiPostMapping("/buildMultiLangFile")
    public CustomApiResult<List<PrintDeployFile>> buildMultiLangFile(@Valid @ApiRequestBody(value = "打印多语言参数", required = true) PrintMultiLangParam param) {
        try {
            // Building deploy files requires a third permission item, separate from the ones used
            // for viewing and applying data.
            if(!checkPermission("2/B5HI/S4MOW")) return CustomApiResult.fail("702", "permission error, need export perm item.");
            PrintMultiLangService service = new PrintMultiLangService();
            List<PrintDeployFile> deployFiles = service.getMultiLangFile(param);
            return CustomApiResult.success(deployFiles);
        } catch (Exception e) {
            log.error(e);
            return CustomApiResult.fail("702", e.getMessage());
        }
    }

}
