/*
 * Turns print jobs into an export run by the print engine and returns the task id under which the
 * output is stored. The constructor must run first: it registers the service providers, task id,
 * language, layout direction and page limit on the context objects returned by
 * ExecuteContext.get() and PrintContext.get(). doExecute picks a client service from the export
 * type and then calls doExport. For each job, doExport sets the language and loadR1Model builds a
 * RuntimeModel: it parses the template, builds a plugin proxy and hooks up data sources. scanField
 * finds those data sources by walking the template controls, and buildDataSource links them into a
 * tree under the main source. All models then run in a single ExecuteEngine call.
 */
package kd.bos.print.service.helper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.watermark.WaterMark;
import kd.bos.inte.api.IInteService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.svc.watermark.IWaterMarkProxy;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.api.PrintContext;
import kd.bos.print.api.PrintWork;
import kd.bos.print.api.facade.IPrtDataSourceFacade;
import kd.bos.print.api.facade.PrtFacadeFactory;
import kd.bos.print.api.facade.PrtUnitTestFacadeFactory;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.metedata.control.BaseDsControl;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Paper;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.api.metedata.control.grid.cardgrid.CardGrid;
import kd.bos.print.api.metedata.control.grid.datagrid.DataGrid;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridRow;
import kd.bos.print.api.metedata.control.prop.AnchorField;
import kd.bos.print.api.metedata.control.prop.SortSetting;
import kd.bos.print.api.utils.ConfigConstUtil;
import kd.bos.print.api.utils.SerializeUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.common.util.StreamUtil;
import kd.bos.print.core.ctrl.print.util.PdfWaterMarkUtil;
import kd.bos.print.core.data.IPrintDataProvider;
import kd.bos.print.core.data.datasource.CustomDataSource;
import kd.bos.print.core.data.datasource.DsType;
import kd.bos.print.core.data.datasource.FormDataSource;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.datasource.RefDataSource;
import kd.bos.print.core.data.datasource.RefParam;
import kd.bos.print.core.data.datasource.RefType;
import kd.bos.print.core.data.datasource.WorkflowDataSource;
import kd.bos.print.core.data.datasource.prop.Condition;
import kd.bos.print.core.data.datasource.prop.SortField;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.ExecuteEngine;
import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.execute.utils.PrtFileNameUtil;
import kd.bos.print.core.model.designer.ReportModel;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.service.IFontService;
import kd.bos.print.core.service.PrintServiceProxy;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.core.service.PrtFont;
import kd.bos.print.core.utils.FilterUtil;
import kd.bos.print.service.provider.AttachmentServiceProvider;
import kd.bos.print.service.provider.CacheServiceProvider;
import kd.bos.print.service.provider.ClientScptServiceProvider;
import kd.bos.print.service.provider.ClientServiceProvider;
import kd.bos.print.service.provider.FontServiceProvider;
import kd.bos.print.service.provider.FormulaServiceProvider;
import kd.bos.print.service.provider.I18nServiceProvider;
import kd.bos.print.service.provider.SensitiveServiceProvider;
import kd.bos.print.service.provider.TempServiceProvider;
import kd.bos.print.service.provider.UserServiceProvider;
import kd.bos.print.service.transform.PrintMetadataReader;
import kd.bos.service.ServiceFactory;
import kd.bos.session.SystemPropertyUtils;
import kd.bos.svc.util.print.PrintFileUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance fields, so every value a later call needs is read back from ExecuteContext or
 * PrintContext, which setContext fills in.
 */
public class ExportService {

    private static final Log log = LogFactory.getLog(ExportService.class);

    /**
     * No task id is given, so setContext creates a new one from the database id generator.
     */
    public ExportService(String lang) {
        setContext(null, lang);
    }

    /**
     * A blank taskId is replaced by a generated one, so the id returned by doExport is never
     * blank.
     */
    public ExportService(String taskId, String lang) {
        setContext(taskId, lang);
    }

    /**
     * Takes the service proxy from the current ExecuteContext, registers the common providers on
     * it and stores it back. The services that loadR1Model and doExecute register later go onto
     * this same proxy.
     */
    private void setContext(String taskId, String lang) {
        ExecuteContext executeContext = ExecuteContext.get();
        PrintServiceProxy serviceProxy = executeContext.getServiceProxy();

        // 设置默认字体
        IFontService fontService = new FontServiceProvider();
        // The default font is set on the provider before the provider is registered, so anything
        // that looks it up through the proxy finds it already in place.
        fontService.setDefaultFont(
                new PrtFont("思源宋体 CN", "Source Han Serif CN", "source han serif cn.ttf", true));
        serviceProxy.register(fontService);

        // 注入一些常用服务的实现
        serviceProxy.register(UserServiceProvider.getProvider());
        serviceProxy.register(AttachmentServiceProvider.getProvider());
        serviceProxy.register(new FormulaServiceProvider());
        // Reads a per-tenant property, which requires RequestContext.get() to be non-null here.
        String prtEnablePrivacy = SystemPropertyUtils.getProptyByTenant("PRT_ENABLE_PRIVACY", RequestContext.get().getTenantId());
        serviceProxy.register(CacheServiceProvider.getProvider());
        serviceProxy.register(I18nServiceProvider.getProvider());
        // Privacy masking stays on unless the property is exactly "false" in any case. For
        // example, null, "" and "no" all keep it on, while "FALSE" turns it off.
        boolean enablePrivacy = true;
        if ("false".equalsIgnoreCase(prtEnablePrivacy)) {
            enablePrivacy = false;
        }
        serviceProxy.register(new SensitiveServiceProvider(enablePrivacy));

        // Null, empty and whitespace-only ids count as blank. The new id comes from DB.genLongId
        // keyed on the print-result table name.
        if (StringUtils.isBlank(taskId)) {
            taskId = String.valueOf(DB.genLongId("t_svc_printresult"));
        }
        executeContext.setTaskId(taskId);
        executeContext.setServiceProxy(serviceProxy);
        PrintContext.get().setLang(lang);
        // If the layout direction lookup fails, the error is only logged and the context keeps
        // whatever layout direction it already had, so a missing integration service does not stop
        // the export.
        try {
            IInteService inteService = ServiceFactory.getService(IInteService.class);
            String layoutDirect = inteService.queryDirectionByLang(lang);
            executeContext.setLayoutDirect(layoutDirect);
        } catch (Exception e) {
            log.error(e);
        }
        // doExport reads this language back as the default for jobs that carry no language of
        // their own.
        executeContext.setLang(lang);
        executeContext.setPageLimit(ConfigConstUtil.getPageLimit());
        // Also caps pages using the configured page limit and turns off exception display for this
        // run.
        executeContext.setShowExp(false);
    }

    /**
     * 将模型和数据，加载到同一个r1模型
     */
    protected RuntimeModel loadR1Model(PrintJob job) {
        // Reads the template metadata and the data provider from the job, then builds a runtime
        // model from the parsed template and the job's ids.
        PrintMetadata metadata = job.getMetadata();
        IPrintDataProvider dataProvider = job.getDataProvider();

        PrintMetadataReader reader = new PrintMetadataReader();

        ReportModel rm = reader.parseModel(metadata);

        // 创建运行期模型
        RuntimeModel runtimeModel = new RuntimeModel(rm);
        runtimeModel.setTplVer(metadata.getVersion());
        runtimeModel.setFormId(job.getFormId());

        // A null or empty pk list becomes an empty list, so the runtime model never holds null. A
        // non-empty list is copied into a new ArrayList rather than shared with the job.
        ArrayList<Object> pkIds = new ArrayList<>(0);
        if (!CollectionUtils.isEmpty(job.getPkIds())) {
            pkIds = new ArrayList<>(job.getPkIds());
        }
        runtimeModel.setPkIds(pkIds);
        runtimeModel.setEntryPks(job.getEntryPks());
        runtimeModel.setPdfName(metadata.getName().getLocaleValue());
        runtimeModel.setFileNameData(metadata.getPaper().getFileName());
        runtimeModel.setSplicePrint(metadata.getPaper().isSplicePrint());
        runtimeModel.setTplId(metadata.getId());
        runtimeModel.setTplKey(metadata.getKey());
        // The template id, template key and job id are also written to ExecuteContext. Because
        // doExport calls this once per job, each call overwrites the previous job's values.
        ExecuteContext.get().setTplId(metadata.getId());
        ExecuteContext.get().setTplKey(metadata.getKey());
        ExecuteContext.get().setJobId(job.getJobId());

        // 构建打印插件
        PrintPluginProxy proxy = buildPrintPluginProxy(job);
        runtimeModel.setPluginProxy(proxy);

        dataProvider.setPluginProxy(proxy);
        // The data provider gets the plugin proxy and is registered on the shared service proxy
        // before hookDataProvider uses it.
        ExecuteContext.get().getServiceProxy().register(dataProvider);
        ExecuteContext.get().setPluginProxy(proxy);

        // 模型中的数据源作为模板
        Map<String, PrtDataSource> dataSources = buildDataSource(job);
        // 自动添加数据源中的字段
        runtimeModel.hookDataProvider(dataProvider, dataSources);

        // 水印
        if (metadata.getPaper().isShowWaterMark() || PdfWaterMarkUtil.checkIsTempLicense()) {
            IWaterMarkProxy waterMarkService = ServiceFactory.getService(IWaterMarkProxy.class);
            WaterMark wm = waterMarkService.loadFromCache(job.getFormId());
            runtimeModel.setWaterMark(wm);
        }
        return runtimeModel;
    }

    /**
     * The template's plugins field is a JSON array of maps, and a blank string gives an empty
     * plugin list. Each unit-test facade is then handed the finished proxy through
     * afterBuildPlugin.
     */
    protected PrintPluginProxy buildPrintPluginProxy(PrintJob job) {
        PrintMetadata metadata = job.getMetadata();
        String pluginstr = metadata.getPlugins();
        List<Map<String, Object>> plugins = null;
        if (StringUtils.isBlank(pluginstr)) {
            plugins = new ArrayList<>();
        } else {
            plugins = SerializeUtils.fromJsonString(pluginstr, List.class);
        }
        PrintPluginProxy proxy = new PrintPluginProxy(plugins);
        PrtUnitTestFacadeFactory.getUnitTestFacades().forEach(unitTestFacade -> unitTestFacade.afterBuildPlugin(proxy));

        return proxy;
    }

    /**
     * 打印模板中包含数据源，本插件传部分前端处理。进行加工后使用
     */
    private Map<String, PrtDataSource> buildDataSource(PrintJob job) {
        // Data sources are keyed by the name written in the controls: a bare form id for a head,
        // and "formId.entryName" for entries.
        PrintMetadata metadata = job.getMetadata();
        String type = metadata.getType();
        String mainFormId = metadata.getFormId();
        Map<String, PrtDataSource> dataSourceMap = scanField(metadata);
        Map<String, PrtDataSource> resultDsMap = new HashMap<>(16);
        //判断是否为系统模版
        boolean isSysTpl = "PrintTplMetadata".equals(type);
        if (isSysTpl) {
            return resultDsMap;
        }
        // 主数据源
        PrtDataSource removeDs = dataSourceMap.remove(mainFormId);
        MainDataSource mainDataSource = null;
        if (removeDs instanceof MainDataSource) {
            mainDataSource = (MainDataSource) removeDs;
        }
        if (mainDataSource == null) {
            mainDataSource = new MainDataSource(mainFormId, DsType.MAIN, mainFormId);
        }
        mainDataSource.setPageId(job.getPageId());
        // "id" is always queried on the main head. setFileNameQueryField then merges in the fields
        // used by the file-name pattern.
        mainDataSource.getQueryField().add("id");

        // 添加文件名称字段
        setFileNameQueryField(metadata, mainDataSource);

        resultDsMap.put(mainFormId, mainDataSource);

        // 关联数据源
        Map<String, Map> refMap = getRefMap(metadata);
        for (Map.Entry<String, PrtDataSource> entry : dataSourceMap.entrySet()) {
            String key = entry.getKey();
            // The first dot-separated segment is the form id. For example, "bd_x.entryentity"
            // gives dsFormId "bd_x", while a key without a dot gives the key itself.
            String[] arr = key.split("\\.");
            String dsFormId = arr[0];
            PrtDataSource dataSource = entry.getValue();
            DsType dsType = dataSource.getDsType();

            Map map = refMap.get(dsFormId);
            if (map != null) {
                // 有关联子表问题
                if (!resultDsMap.containsKey(dsFormId)) {
                    RefDataSource refDataSource = (RefDataSource) dataSourceMap.get(dsFormId);
                    if (refDataSource == null) {
                        refDataSource = new RefDataSource(dsFormId, dsFormId);
                    }
                    // unionfield is itself a JSON string. It holds mainunionfield (the field on
                    // the main form), combofield and importunionfield (the field on the related
                    // form).
                    String unionField = (String) map.get("unionfield");
                    Map unionObj = SerializationUtils.fromJsonString(unionField, Map.class);
                    String mainUnionField = (String) unionObj.get("mainunionfield");
                    RefType refType = RefType.from(map.get("reftype"));
                    MainEntityType mainEntityType = mainDataSource.getMainEntityType();
                    // 源表关联字段，对基础字段特殊处理
                    mainUnionField = unionFieldBasedataPropId(mainUnionField, mainEntityType);
                    // 关联字段来源于分录
                    int index;
                    // An Entry2Head link whose main field lives in an entry is queried on that
                    // entry. For example, "entryentity.material.id" gives index 11, the data
                    // source "mainFormId.entryentity" and the query field "material.id". A missing
                    // entry source is created as ENTRY under the main source.
                    if (RefType.Entry2Head == refType && (index = mainUnionField.indexOf(".")) != -1
                            && index + 1 < mainUnionField.length()) {
                        String ds = mainFormId + "." + mainUnionField.substring(0, index);
                        PrtDataSource prtDataSource;
                        if ((prtDataSource = dataSourceMap.get(ds)) == null) {
                            prtDataSource = new PrtDataSource(ds, DsType.ENTRY);
                            mainDataSource.addChildDs(prtDataSource);
                        }
                        prtDataSource.getQueryField().add(mainUnionField.substring(index + 1));
                    } else {
                        // Every other link field is queried directly on the main head.
                        mainDataSource.getQueryField().add(mainUnionField);
                    }
                    MainEntityType refEntityType = refDataSource.getMainEntityType();
                    // The related form's link field is resolved against the related entity type
                    // with the same base-data rule.
                    RefParam refParam =
                            new RefParam(mainUnionField, (String) unionObj.get("combofield"),
                                    unionFieldBasedataPropId((String) unionObj.get("importunionfield"), refEntityType));
                    refParam.setRefType(refType);

                    refDataSource.setRefParam(refParam);

                    // A filter condition is attached only when the settings hold a non-blank
                    // filter JSON.
                    String filterConditionJson = (String) map.get("filtercondition");
                    if (StringUtils.isNotBlank(filterConditionJson)) {
                        FilterCondition filterCondition = SerializationUtils
                                .fromJsonString(filterConditionJson, FilterCondition.class);
                        refDataSource.setFilterCondition(filterCondition);
                    }

                    // 关联数据源加入到主数据源
                    mainDataSource.addRefDs(refDataSource);
                    resultDsMap.put(dsFormId, refDataSource);
                }
                // 关联表头本身已处理，无需再作为子数据源
                if (StringUtils.equals(key, dsFormId)) {
                    continue;
                }
            }
            // 自定义数据源
            if (dsType == DsType.CUSTOM) {
                CustomDataSource customDs = (CustomDataSource) dataSource;
                customDs.setFormId(job.getFormId());
                customDs.setPkId(job.getPkId());
                customDs.setPageId(job.getPageId());
                resultDsMap.put(key, dataSource);
                continue;
            }
            // 系统数据源 直接放入map
            if (dsType == DsType.SYS) {
                resultDsMap.put(key, dataSource);
                continue;
            }
            // 审批单据
            if (dsType == DsType.APPROVELINE || dsType == DsType.APPROVEACTIVITY) {
                WorkflowDataSource workflowDataSource = (WorkflowDataSource) dataSource;
                workflowDataSource.setWorkFlowParams(job.getWorkFlowParams());
                workflowDataSource.setBusinessKey(job.getPkId() + "");
                resultDsMap.put(key, workflowDataSource);
                continue;
            }
            // 主表数据源
            FormDataSource headDataSource = (FormDataSource) resultDsMap.get(dsFormId);
            // 处理子分录
            if (dsType == DsType.SUBENTRY) {
                EntityType entityType = headDataSource.getEntityType(key);
                String entryKey = headDataSource.getDsName() + "." + entityType.getParent().getName();

                PrtDataSource prtDataSource = dataSourceMap.get(entryKey);
                if (prtDataSource == null) {
                    prtDataSource = new PrtDataSource(entryKey, DsType.ENTRY);
                    prtDataSource.addField("id");
                    headDataSource.addChildDs(prtDataSource);
                }

                // 有合并打印，父级设置为合并打印
                if (prtDataSource.isMergePrint() || dataSource.isMergePrint()) {
                    dataSource.setMergePrint(true);
                    prtDataSource.setMergePrint(true);
                    Set<String> mergePrintSet = ExecuteContext.get().getHasMergePrintDsMap().getOrDefault(metadata.getKey(), new HashSet<>(16));
                    mergePrintSet.add(dataSource.getDsName());
                    mergePrintSet.add(prtDataSource.getDsName());
                    ExecuteContext.get().getHasMergePrintDsMap().put(metadata.getKey(), mergePrintSet);
                }
            }
            // Every remaining source, subentries included, is attached directly to its head.
            headDataSource.addChildDs(dataSource);
        }
        return resultDsMap;
    }

    /**
     * 基础资料字段处理
     *
     * @param unionField    字段
     * @param mainEntityType 实体对象
     */
    private String unionFieldBasedataPropId(String unionField, MainEntityType mainEntityType) {
        DynamicProperty property;
        if ((property = mainEntityType.getProperty(unionField)) instanceof BasedataProp) {
            unionField += ".id";
        } else {
            // 分录
            int index;
            // Only the first dot splits the entry name from the field inside it, and a trailing
            // dot (nothing after it) is left unchanged.
            if ((index = unionField.indexOf(".")) != -1 && index + 1 < unionField.length()
                    && (property = mainEntityType.getProperty(unionField.substring(0, index))) instanceof EntryProp) {
                property = ((EntryProp) property).getDynamicCollectionItemPropertyType().getProperty(unionField.substring(index + 1));
                if (property instanceof BasedataProp) {
                    unionField += ".id";
                }
            }
        }
        return unionField;
    }

    /**
     * 对文件名称字段做处理
     *
     * @param metadata 模板
     * @param mainDataSource 主数据源
     */
    private void setFileNameQueryField(PrintMetadata metadata, MainDataSource mainDataSource) {
        // A missing paper or an empty file-name setting leaves the query fields as they are.
        Paper paper = metadata.getPaper();
        if (null == paper) {
            return;
        }
        List<Object> fileName = paper.getFileName();
        if (kd.bos.entity.plugin.support.util.CollectionUtils.isEmpty(fileName)) {
            return;
        }
        List<String> fieldList = PrtFileNameUtil.parseField(fileName);
        if (!kd.bos.entity.plugin.support.util.CollectionUtils.isEmpty(fieldList)) {
            // Merging through a HashSet removes duplicate fields, including an "id" that was
            // already present, but the query fields lose their original order.
            HashSet set = new HashSet<>(mainDataSource.getQueryField());
            set.addAll(fieldList);
            mainDataSource.setQueryField(new ArrayList<>(set));
        }
    }

    /**
     * 获取关联表
     */
    private Map<String, Map> getRefMap(PrintMetadata metadata) {
        // The refDs JSON is a list of maps, each keyed by "formId". Two items with the same formId
        // make Collectors.toMap throw IllegalStateException.
        Map<String, Map> refMap = null;
        String refDs = metadata.getRefDs();
        if (StringUtils.isNotBlank(refDs)) {
            List<Map> resList = (List<Map>) SerializationUtils.fromJsonString(refDs, List.class);
            refMap = resList.stream().collect(Collectors.toMap(item -> (String) item.get("formId"), item -> item));
        } else {
            refMap = Collections.emptyMap();
        }
        return refMap;
    }

    /**
     * 扫描数据源
     */
    private Map<String, PrtDataSource> scanField(PrintMetadata metadata) {
        // The data-source map, filter conditions and merge-print names are collected across all
        // pages. Sort settings are collected per page and applied at the end of each page.
        Map<String, PrtDataSource> dsMap = new HashMap<>();
        Iterator<List<Control>> iterator = metadata.getPages().iterator();
        Map<String, Map<String, List<Condition>>> conditionMap = new HashMap<>(16);
        Set<String> dsMergePrintSet = new HashSet<>(16);
        while (iterator.hasNext()) {
            List<Control> page = iterator.next();
            Map<String, List<SortSetting>> sortSettingMap = new HashMap<>(8);
            for (Control control : page) {
                List<SortSetting> settings;
                if (control instanceof DataGrid
                        && !kd.bos.entity.plugin.support.util.CollectionUtils.isEmpty(settings = ((DataGrid) control).getSortSettings())) {
                    // Sort settings from several grids with the same key on one page are combined
                    // into one list.
                    List<SortSetting> sortSettings = sortSettingMap.get(control.getKey());
                    if (sortSettings == null) {
                        sortSettings = new ArrayList<>(5);
                    }
                    sortSettings.addAll(settings);
                    sortSettingMap.put(control.getKey(), sortSettings);
                }
                if (control instanceof DataGrid || control instanceof CardGrid) {
                    // For DataGrid and CardGrid, the filter setting is parsed into conditions,
                    // grouped first by data source and then by grid key. A later grid with the
                    // same key and data source replaces the earlier conditions.
                    String filterSetting = "";
                    String dataSource = "";
                    boolean mergePrint = false;
                    if (control instanceof DataGrid) {
                        DataGrid dataGrid = (DataGrid) control;
                        dataSource = dataGrid.getDataSource();
                        filterSetting = dataGrid.getFilterSettingValue();
                        mergePrint = dataGrid.isMergePrint();

                    }
                    if (control instanceof CardGrid) {
                        CardGrid cardGrid = (CardGrid) control;
                        dataSource = cardGrid.getDataSource();
                        filterSetting = cardGrid.getFilterSettingValue();
                        mergePrint = cardGrid.isMergePrint();

                    }
                    if (StringUtils.isNotBlank(filterSetting)) {
                        Map<String, List<Condition>> gridConditionMap = conditionMap.getOrDefault(dataSource, new HashMap<>(1));
                        List<Condition> conditionList = FilterUtil.getConditionList(filterSetting, dataSource);
                        if (!CollectionUtils.isEmpty(conditionList)) {
                            gridConditionMap.put(control.getKey(), conditionList);
                            conditionMap.put(dataSource, gridConditionMap);
                        }
                    }
                    // Merge printing is recorded by data-source name and applied to the matching
                    // PrtDataSource after all pages are scanned.
                    if (mergePrint) {
                        dsMergePrintSet.add(dataSource);
                    }
                }

                if (control instanceof BaseDsControl) {
                    BaseDsControl ctrl = (BaseDsControl) control;
                    String ds = ctrl.getDataSource();
                    String dsTypeStr = ctrl.getDsType();
                    DsType dsType = DsType.from(dsTypeStr);
                    List<Object> formulaData = ctrl.getFormulaData();
                    String bindField = ctrl.getBindField();
                    // The continue skips only this row control. A row with a data source but no
                    // data-source type is treated as an entry.
                    if (control instanceof LayoutGridRow) {
                        // 子表行样式：先做空判断，未配置数据源或绑定字段则不处理
                        if (StringUtils.isBlank(ds) || StringUtils.isBlank(ctrl.getBindField())) {
                            continue;
                        }
                        // 未配置数据源类型时按分录处理
                        if (StringUtils.isBlank(dsTypeStr)) {
                            dsType = DsType.ENTRY;
                        }
                    } else if (control instanceof Text) {
                        Text text = (Text) control;
                        AnchorField af = text.getAnchorField();
                        if (af != null) {
                            addToDsMap(dsMap, af.getDataSource(), DsType.from(af.getDsType()), null, af.getBindField());
                        }
                    }
                    // A control with a blank data source is skipped unless it is a formula, whose
                    // data sources come from formulaData instead.
                    if (StringUtils.isBlank(ds) && DsType.FORMULA != dsType) {
                        continue;
                    }
                    addToDsMap(dsMap, ds, dsType, formulaData, bindField);
                }
            }
            // Runs once per page, so a sort setting only takes effect if its data source was
            // collected on this page or an earlier one.
            addSortField(dsMap, sortSettingMap);
        }
        //筛选条件加入prttdatasource数据源上
        for (Map.Entry<String, PrtDataSource> dataSourceEntry : dsMap.entrySet()) {
            String dataSource = dataSourceEntry.getKey();

            if (conditionMap.containsKey(dataSource)) {
                Map<String, List<Condition>> gridConditionMap = conditionMap.get(dataSource);
                PrtDataSource prtDataSource = dataSourceEntry.getValue();
                gridConditionMap.forEach(prtDataSource::putConditionList);
            }
            if (dsMergePrintSet.contains(dataSource)) {
                PrtDataSource prtDataSource = dataSourceEntry.getValue();
                prtDataSource.setMergePrint(true);
            }
        }
        // The merge-print set for this template key is replaced here. buildDataSource may later
        // add subentry names to the same set.
        Map<String, Set<String>> hasMergePrintDsMap = ExecuteContext.get().getHasMergePrintDsMap();
        hasMergePrintDsMap.put(metadata.getKey(), dsMergePrintSet);
        ExecuteContext.get().setHasMergePrintDsMap(hasMergePrintDsMap);

        return dsMap;
    }

    /**
     * If ds is already in the map, only bindField is added and formulaData is not read, even for a
     * formula control. A new formula source reads each Map item's dataSource, bindField and
     * dsType, and skips items that are not maps.
     */
    private void addToDsMap(Map<String, PrtDataSource> dsMap, String ds, DsType dsType, List<Object> formulaData,
                            String bindField) {
        if (!dsMap.containsKey(ds)) {
            if (dsType == DsType.FORMULA && formulaData != null) {
                for (Object object : formulaData) {
                    if (object instanceof Map) {
                        ds = (String) ((Map) object).get("dataSource");
                        String bf = (String) ((Map) object).get("bindField");
                        dsType = DsType.from((String) ((Map) object).get("dsType"));
                        if (!dsMap.containsKey(ds)) {
                            PrtDataSource dataSource = getDataSource(ds, dsType);
                            dataSource.addField(bf);
                            dsMap.put(ds, dataSource);
                        } else {
                            PrtDataSource d = dsMap.get(ds);
                            d.addField(bf);
                        }
                    }
                }
            } else {
                // A FORMULA control with null formulaData reaches this branch and is stored under
                // its own name as a plain PrtDataSource.
                PrtDataSource dataSource = getDataSource(ds, dsType);
                dataSource.addField(bindField);
                dsMap.put(ds, dataSource);
            }
        } else {
            PrtDataSource dataSource = dsMap.get(ds);
            dataSource.addField(bindField);
        }
    }

    /**
     * Every sort field shares the one comparator from the first data-source facade, which is null
     * when there is none. A blank orderBy falls back to SortField's default. Settings with a blank
     * data source or field, or whose data source was not scanned, are dropped.
     */
    private void addSortField(Map<String, PrtDataSource> dsMap, Map<String, List<SortSetting>> sortSettingMap) {
        Comparator comparator = getDsCuzSortComparable();
        sortSettingMap.forEach((key, sorts) -> {
            sorts.forEach(sort -> {
                if (StringUtils.isNotBlank(sort.getDataSource()) && StringUtils.isNotBlank(sort.getBindField())) {
                    PrtDataSource prtDataSource = dsMap.get(sort.getDataSource());
                    if (prtDataSource != null) {
                        SortField sortField = new SortField();
                        sortField.setDataSource(sort.getDataSource());
                        sortField.setBindName(sort.getBindName());
                        sortField.setBindField(sort.getBindField());
                        sortField.setComparator(comparator);
                        sortField.setOrderBy(StringUtils.isBlank(sort.getOrderBy()) ? SortField.getDefaultOrderBy() : sort.getOrderBy());
                        List<SortField> sortFields;
                        // Sort fields are kept per grid key on the data source, and a new list is
                        // created for the first field of each grid.
                        if ((sortFields = prtDataSource.getSortFields(key)) == null) {
                            sortFields = new ArrayList<>(5);
                            sortFields.add(sortField);
                            prtDataSource.setSortFields(key, sortFields);
                        } else {
                            sortFields.add(sortField);
                        }
                    }
                }
            });
        });
    }

    /**
     * Creates the data-source class for each type. MAIN and MAIN_REPORT both become MainDataSource
     * named after ds, while SYS and any unlisted type become a plain PrtDataSource.
     */
    private PrtDataSource getDataSource(String ds, DsType dsType) {
        PrtDataSource dataSource;
        if (dsType == DsType.MAIN || dsType == DsType.MAIN_REPORT) {
            dataSource = new MainDataSource(ds, dsType, ds);
        } else if (dsType == DsType.REF) {
            dataSource = new RefDataSource(ds, ds);
        } else if (dsType == DsType.CUSTOM) {
            dataSource = new CustomDataSource(ds);
        } else if (dsType == DsType.SYS) {
            dataSource = new PrtDataSource(ds, dsType);
        } else if (dsType == DsType.APPROVEACTIVITY || dsType == DsType.APPROVELINE) {
            dataSource = new WorkflowDataSource(ds, dsType, ds);
        } else {
            dataSource = new PrtDataSource(ds, dsType);
        }
        return dataSource;
    }

    public String doExecute(ExecuteParam exeParam) {
        List<PrintJob> jobs = exeParam.getJobs();
        String expType = exeParam.getExpType();
        // A client export needs a service code, and a blank code throws PrintException with code
        // "5". The provider gets the printer name and copy count.
        if (PrintWork.EXP_TYPE.EXP_CLIENT.getCode().equals(expType)) {
            // 设置打印机打印客户端
            String serviceN = exeParam.getServiceN();
            if (StringUtils.isBlank(serviceN)) {
                throw new PrintException("5", ResManager.loadKDString("打印客户端服务编码不可为空。",
                        "PrintClientService_0", "bos-print-service", new Object[0]));
            }
            ClientServiceProvider provider = new ClientServiceProvider(serviceN, exeParam.getPrinterName());
            provider.setCopyNum(exeParam.getCopyNum());
            ExecuteContext.get().getServiceProxy().register(provider);
        } else if (PrintWork.EXP_TYPE.EXP_SCPT.getCode().equals(expType)) {
            // 设置子控件客户端
            if (ExecuteContext.get().getServiceProxy().getClientService() == null) {
                ExecuteContext.get().getServiceProxy().register(new ClientScptServiceProvider());
            }
        }
        // This check runs after the branch above, so a client service registered there is already
        // visible to it. isExecuteRes must be exactly the string "true".
        if ("true".equals(ExecuteContext.get().getExtParam().get("isExecuteRes"))
                && ExecuteContext.get().getServiceProxy().getClientService() == null) {
            ExecuteContext.get().getServiceProxy().register(new TempServiceProvider());
        }
        return doExport(jobs, expType);
    }

    @Deprecated
    public boolean exportPdf(List<PrintJob> jobs, OutputStream outputStream) {
        String taskId = doExport(jobs, "pdf");
        PrtAttach prtAttach = ExecuteService.getAttachService().getPrtAttach(taskId);
        PrtAttach.AttachDetail attachDetail = null;
        for (PrtAttach.AttachDetail prtDetail : prtAttach.getAttachDetail()) {
            if ("B".equalsIgnoreCase(prtDetail.getSource())) {
                attachDetail = prtDetail;
                break;
            }
        }
        if (attachDetail == null) {
            return false;
        }
        String firstFilePath = attachDetail.getFilePath();
        InputStream inputStream = PrintFileUtil.getFileInputStream(firstFilePath, prtAttach.getDiskType());
        try {
            StreamUtil.copy(inputStream, outputStream, 1024);
            return true;
        } catch (Exception e) {
            log.error(e);
            return false;
        } finally {
            StreamUtil.closeStream(inputStream);
        }
    }

    /**
     * 按打印任务加载运行期模型并导出，返回任务标识
     */
    public String doExport(List<PrintJob> jobs, String printType) {
        // jobs must be non-empty, because the first job's form id is set as the context form id
        // for the whole run. The default language is read once, before the loop, so a job's own
        // language does not carry over to later jobs.
        List<RuntimeModel> runModelList = new ArrayList<>();
        ExecuteContext.get().setFormId(jobs.get(0).getFormId());
        String defaultLang = ExecuteContext.get().getLang();
        for(int i = 0; i < jobs.size(); i++){
            PrintJob job = jobs.get(i);
            switchJobLang(job, defaultLang);

            // Every job adds its model, so the list is non-empty whenever jobs is.
            RuntimeModel runtimeModel = loadR1Model(job);
            if(StringUtils.isNotBlank(job.getLang())){
                runtimeModel.setLang(job.getLang());
            }
            //包含富文本控件时不支持导出Excel
            if(runtimeModel.getReportModel().hasRichText()){
                if ("xls".equals(printType)) {
                    String message = ResManager.loadKDString("模版：%s，包含富文本控件，暂不支持导出Excel。",
                            "BosPrintBusinessServiceImpl_0", "bos-print-service", new Object[0]);
                    message = String.format(message, runtimeModel.getPdfName());
                    throw new KDBizException(message);
                }
                runModelList.add(runtimeModel);
            }else{
                runModelList.add(runtimeModel);
            }
        }

        // Engine failures are logged and rethrown unchanged.
        try {
            if (!runModelList.isEmpty()) {
                doExport(printType, runModelList);
            }
        } catch (Exception e) {
            log.error("打印导出pdf失败", e);
            throw e;
        }

        // The returned id is the one fixed in setContext, which is also the key exportPdf uses to
        // find the attachment.
        return ExecuteContext.get().getTaskId();
    }

    /**
     * 调度执行
     */
    private void doExport(String printType, List<RuntimeModel> runModelList) {
        // The fast-run flag is set on the context before the engine starts.
        ExecuteContext.get().setRunFast(true);
        doExportFast(printType, runModelList);
    }

    /**
     * 解释运行机制导出
     */
    private void doExportFast(String printType, List<RuntimeModel> runModelList) {
        // All runtime models are run by one engine instance built for this print type.
        ExecuteEngine engine = new ExecuteEngine(printType);
        engine.execute(runModelList);
    }

    /** 如果打印job里有单独的语言设置，以job的语言为准，否则使用默认语言
     */
    private void switchJobLang(PrintJob job, String defaultLang) {
        // A non-blank job language is written to both contexts. Otherwise both are reset to the
        // default, so the language of a previous job is cleared.
        if(StringUtils.isNotBlank(job.getLang())){
            PrintContext.get().setLang(job.getLang());
            ExecuteContext.get().setLang(job.getLang());
        }else{
            PrintContext.get().setLang(defaultLang);
            ExecuteContext.get().setLang(defaultLang);
        }
    }

    /**
     * Returns null for any input.
     */
    @Deprecated
    protected StringBuilder prepareCrossPrint(List<PrintJob> jobs) {
        return null;
    }

    @Deprecated
    protected <NotePrinter> NotePrinter getNotePrinter() {
        // Creates the class by name through its no-argument constructor. Any failure, such as the
        // class not being found, returns null, and the cast to the type parameter is unchecked.
        try {
            String className = "kd.bos.print.core.ctrl.kdf.form2.ui.NotePrinter";
            Class clazz = Class.forName(className);
            return (NotePrinter) clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the first registered facade supplies the comparator. When no facade exists, this
     * returns null.
     */
    private Comparator getDsCuzSortComparable() {
        List<IPrtDataSourceFacade> facades = PrtFacadeFactory.getAllPrtDataSourceFacades();
        if (facades == null || facades.isEmpty()) {
            return null;
        }
        return facades.get(0).getDsCuzSortComparable();
    }
}
