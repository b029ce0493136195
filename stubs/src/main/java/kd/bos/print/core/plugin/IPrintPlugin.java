// Stand-in for the print engine: what a template's print plug-in implements (named by class in the template).
package kd.bos.print.core.plugin;

import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.CustomDataLoadEvent;

/**
 * A print plug-in: sees every data source load and supplies the rows of custom data sources.
 * Implementations need a public no-argument constructor.
 */
public interface IPrintPlugin {

    /**
     * Before a data source is loaded; may cancel the load and give the rows itself.
     */
    void beforeLoadData(BeforeLoadDataEvent evt);

    /**
     * After a data source is loaded; may change or replace the rows.
     */
    void afterLoadData(AfterLoadDataEvent evt);

    /**
     * Adds the rows of a custom data source to the event.
     */
    void loadCustomData(CustomDataLoadEvent evt);
}
