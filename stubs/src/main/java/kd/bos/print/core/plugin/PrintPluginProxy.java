// Stand-in for the print engine: the plug-ins of a template, created from the class names in its plug-in list.
package kd.bos.print.core.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.CustomDataSource;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.CustomDataLoadEvent;

/**
 * Holds the template's plug-ins in list order and fires the load events on each of them.
 */
public class PrintPluginProxy {

    private final List<IPrintPlugin> plugins = new ArrayList<>();

    /**
     * Creates a plug-in for each entry of the list: the entry's "className" (any case) names an
     * IPrintPlugin class; entries with "enabled" false are skipped.
     */
    public PrintPluginProxy(List<Map<String, Object>> pluginList) {
        for (Map<String, Object> entry : pluginList) {
            if (Boolean.FALSE.equals(valueOf(entry, "enabled"))) {
                continue;
            }
            Object className = valueOf(entry, "className");
            if (className != null) {
                addPlugin(create(className.toString()));
            }
        }
    }

    private static Object valueOf(Map<String, Object> entry, String key) {
        for (Map.Entry<String, Object> e : entry.entrySet()) {
            if (key.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private static IPrintPlugin create(String className) {
        try {
            Object plugin = Class.forName(className).getDeclaredConstructor().newInstance();
            if (!(plugin instanceof IPrintPlugin)) {
                throw new PrintException("plugin", "Print plug-in " + className + " does not implement IPrintPlugin.");
            }
            return (IPrintPlugin) plugin;
        } catch (ReflectiveOperationException e) {
            throw new PrintException("plugin", "Print plug-in " + className + " cannot be created: " + e);
        }
    }

    /**
     * Adds a plug-in after the ones held.
     */
    public void addPlugin(IPrintPlugin plugin) {
        plugins.add(plugin);
    }

    /**
     * Fires beforeLoadData on every plug-in.
     */
    public void fireBeforeLoadData(BeforeLoadDataEvent evt) {
        for (IPrintPlugin plugin : plugins) {
            plugin.beforeLoadData(evt);
        }
    }

    /**
     * Fires afterLoadData on every plug-in.
     */
    public void fireAfterLoadData(AfterLoadDataEvent evt) {
        for (IPrintPlugin plugin : plugins) {
            plugin.afterLoadData(evt);
        }
    }

    /**
     * Asks every plug-in for rows of the custom data source; returns all rows given, in plug-in order.
     */
    public List<DataRowSet> fireLoadCustomData(CustomDataSource dataSource) {
        CustomDataLoadEvent evt = new CustomDataLoadEvent(dataSource);
        for (IPrintPlugin plugin : plugins) {
            plugin.loadCustomData(evt);
        }
        return evt.getCustomDataRows();
    }
}
