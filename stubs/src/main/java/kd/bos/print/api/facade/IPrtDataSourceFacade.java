// Stand-in for the print API: an extension that supplies entity types and sorting for data sources.
package kd.bos.print.api.facade;

import java.util.Comparator;

import kd.bos.entity.MainEntityType;

/**
 * Data source hooks of the print service; the first registered one is used.
 */
public interface IPrtDataSourceFacade {

    /**
     * Entity type of the form with this number.
     */
    MainEntityType getDataEntityType(String number);

    /**
     * Comparator for grid sort fields; null for the default order.
     */
    Comparator<Object> getDsCuzSortComparable();
}
