/*
 * Abstract base for print data providers. Callers set the main entity type, the plugin proxy and
 * the integration format id on it. getData is the single entry point: it wraps the subclass's
 * queryDateRowSets with the plugin's before-load and after-load events and times the after-load
 * handling with an observe record. Subclasses supply rows by overriding queryDateRowSets, whose
 * default returns an empty list.
 */
package kd.bos.print.service.dataprovider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.government.observe.ObserveRecord;
import kd.bos.government.observe.ObserveReporter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.api.facade.IPrtDataSourceFacade;
import kd.bos.print.api.facade.PrtFacadeFactory;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.IPrintDataProvider;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.service.provider.AttachmentServiceProvider;

/**
 * @description: 打印数据提供者
 */
public abstract class BaseDataProvider implements IPrintDataProvider {

    /**
     * 日志
     */
    private Log log = LogFactory.getLog(BaseDataProvider.class);

    /**
     * 主实体
     */
    private MainEntityType mainEntityType;

    /**
     * 插件代理
     */
    private PrintPluginProxy proxy;

    /**
     * 集成基础资料
     */
    private Long inteFormatId;

    protected static final String PRINTRESOURCE_TABLENAME = "t_svc_printresource";

    /**
     * 获取主实体
     *
     * @return
     */
    public MainEntityType getMainEntityType() {
        return mainEntityType;
    }

    /**
     * 设置主实体
     *
     * @param mainEntityType me属性
     */
    public void setMainEntityType(MainEntityType mainEntityType) {
        this.mainEntityType = mainEntityType;
    }

    /**
     * @param number 单据编码
     * @return 单据元数据
     * @description 获取单据元数据
     */
    public MainEntityType getMainEntityType(String number) {
        // The first registered data source facade decides the entity type, and the metadata cache
        // is used only when none is registered. This overload neither reads nor sets the
        // mainEntityType field.
        List<IPrtDataSourceFacade> allPrtDataSourceFacades = PrtFacadeFactory.getAllPrtDataSourceFacades();
        if (allPrtDataSourceFacades != null && !allPrtDataSourceFacades.isEmpty()) {
            return allPrtDataSourceFacades.get(0).getDataEntityType(number);
        }
        return EntityMetadataCache.getDataEntityType(number);
    }

    /**
     * 设置集成基础资料id
     *
     * @param inteFormatId 集成基础资料id
     */
    public void setInteFormatId(Long inteFormatId) {
        this.inteFormatId = inteFormatId;
    }

    /**
     * 获取集成基础资料ID
     *
     * @return 集成基础资料id
     */
    public Long getInteFormatId() {
        return inteFormatId;
    }

    /**
     * 查询对应imageKey的图片
     *
     * @param imageKey 图片编码
     * @return 图片数据
     */
    public byte[] getImageByte(String imageKey) {
        return AttachmentServiceProvider.getProvider().getImage(imageKey);
    }


    @Override
    public void setPluginProxy(PrintPluginProxy proxy) {
        this.proxy = proxy;
    }

    public PrintPluginProxy getPluginProxy() {
        return proxy;
    }


    /**
     * 查询某字段的数据源名称
     *
     * @param property 数据实体属性
     * @return 数据源名称
     */
    protected String getDsName(IDataEntityProperty property) {
        StringBuilder builder = new StringBuilder();
        // The walk starts at the property's parent, so the property's own name is not part of the
        // result.
        getDsName(property.getParent(), builder);
        return builder.toString();
    }


    /**
     * 查询器数据实体数据源名称迭代方法
     *
     * @param parent  数据实体类型
     * @param builder 字符串拼接器
     */
    private void getDsName(IDataEntityType parent, StringBuilder builder) {
        if (parent == null) {
            return;
        }
        // Each ancestor is prepended, so the outermost one ends up first. For example, a property
        // whose parent is "entry" under "bill" yields "entry" and then "bill.entry".
        if (builder.length() == 0) {
            builder.append(parent.getName());
        } else {
            builder.insert(0, ".").insert(0, parent.getName());
        }
        getDsName(parent.getParent(), builder);
    }

    /**
     * 数据提供的统一获取入口
     *
     * @param dataSource ds实体
     * @return 获取数据
     */
    public List getData(PrtDataSource dataSource) {
        PrintPluginProxy pluginProxy = this.getPluginProxy();
        // Without a proxy, neither plugin event fires and no observe record is made; the method
        // simply returns the queried rows.
        if (pluginProxy != null) {
            BeforeLoadDataEvent evt = new BeforeLoadDataEvent(dataSource, new ArrayList<>(0));
            pluginProxy.fireBeforeLoadData(evt);
            // A cancelled load skips the query and returns whatever rows the plugins put into the
            // event's list, which starts empty.
            if (evt.isCancleLoadData()) {
                return evt.getDataRowSets();
            }
        }
        List<DataRowSet> rowSetList = this.queryDateRowSets(dataSource);
        if (pluginProxy != null) {
            //监控埋点
            Map<String, String> labels = new HashMap<>(4);
            //数据源名称标签
            labels.put("dsName", dataSource.getDsName() != null ? dataSource.getDsName() : "unknown");
            //数据源类型标签
            labels.put("dsType", String.valueOf(dataSource.getDsType()));
            //数据处理
            try (ObserveRecord record = ObserveReporter.startRecord("bos", "print_plugin", "bos_print_plugin", new Date(), labels)) {
                // The try-with-resources closes the record once the after-load event and its
                // settings finish, so only the plugin's after-load work is timed.
                AfterLoadDataEvent evt = new AfterLoadDataEvent(dataSource, rowSetList);
                pluginProxy.fireAfterLoadData(evt);
                // Plugins may replace the row list, including with null. That is why the count
                // below checks for null and why the caller may receive null.
                rowSetList = evt.getDataRowSets();
                //记录数据条数
                record.setDataCount(rowSetList != null ? rowSetList.size() : 0L);
                //数据处理时间大于一分钟的
                record.setCostThreshold(60 * 1000L);
            }
        }
        return rowSetList;
    }

    /**
     * 数据提供获取入口实现
     *
     * @param dataSource ds实体
     * @return 获取数据
     */
    protected List<DataRowSet> queryDateRowSets(PrtDataSource dataSource) {
        // The default contributes no rows, so a subclass that doesn't override this yields an
        // empty list unless a plugin adds data.
        return new ArrayList<>(0);
    }
}
